/*
 * Builds the item lambda a lazy list calls once per index for the wallet terms page, reading that
 * term from the receiver list, so the list's item count must match this list's size. A row is
 * checked when the term is already agreed or when it is in termsState, which the caller owns and
 * this checkbox adds to and removes from.
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * One row per term of the wallet terms page: a checkbox (already agreed terms stay checked and
 * can't be unchecked), the necessary/optional label with the title, and an arrow that opens the
 * term's page through [onClickTermsDetail] (url, title).
 */
fun List<TermsInfo.Terms>.termsItemContent(
    termsState: SnapshotStateList<TermsInfo.Terms>,
    onClickTermsDetail: (String, String) -> Unit,
    viewModel: WalletTermsViewModel,
    context: Context,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val terms = this@termsItemContent[index]
    val checked = terms.isTermsAgree || termsState.contains(terms)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label is empty because the title is drawn by the Text beside it; agreed terms are
        // readOnly, so only unagreed terms can enter or leave termsState.
        LabeledCheckbox(
            label = "",
            checked = checked,
            readOnly = terms.isTermsAgree,
            onCheckedChange = { isChecked ->
                if (isChecked) termsState.add(terms) else termsState.remove(terms)
            }
        )
        // weight(1f) gives the label the width left over, so the spacer and the arrow stay on the
        // row.
        Text(
            text = terms.buildDisplayLabel(context),
            modifier = Modifier.weight(1f),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.body2_2
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Only the arrow opens the term's page, and it passes the url first, then the title.
        ResourceImage(
            R.drawable.conre_ic_arrow_small_right_nor,
            Modifier.clickable { onClickTermsDetail(terms.url, terms.title) }
        )
    }
}

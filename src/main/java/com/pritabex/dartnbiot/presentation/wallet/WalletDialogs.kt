/*
 * Holds stateless wallet composables that their callers drive only through parameters and
 * callbacks. The two introduction pages share one private layout and differ only in their strings
 * and whether the image is shown. PointStatusButton takes its colours and clickability from a
 * single isEnabled flag, so a disabled button ignores taps. TermsAgreePopup keeps its checkbox
 * state locally and turns TermsCheckPopup's answer into onTermsUpdate followed by confirm, while a
 * dismiss only runs confirm.
 */
package com.pritabex.dartnbiot.presentation.wallet

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.TermsCheckItem
import com.talrevia.mapsdk.TermsCheckPopup
import com.talrevia.mapsdk.TermsInfo
import com.talrevia.mapsdk.body2_2

/**
 * The wallet's small composables: the two pages of the introduction shown before the wallet
 * service is started (WalletScreenComposableSingletons pages them), and the dialogs and buttons
 * the point-detail screen uses.
 */
object WalletDialogs {
    /** First introduction page: what the wallet is for. */
    @Composable
    fun WalletFirstPage() {
        IntroPage(
            message = stringResource(R.string.wallet_start_message),
            subMessage = stringResource(R.string.wallet_help_5),
            showImage = true,
        )
    }

    /** Second introduction page: the terms the wallet needs. */
    @Composable
    fun WalletSecondPage() {
        IntroPage(
            message = stringResource(R.string.wallet_terms_message),
            subMessage = stringResource(R.string.wallet_terms_sub_message),
            showImage = false,
        )
    }

    /**
     * spacedBy with CenterVertically puts 8dp between the children and centres the whole group
     * vertically in the page.
     */
    @Composable
    private fun IntroPage(message: String, subMessage: String, showImage: Boolean) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        ) {
            // Only the first page passes true, so the second page shows text alone.
            if (showImage) {
                Image(painter = painterResource(R.drawable.img_wallet), contentDescription = null)
            }
            Text(
                text = message,
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center,
            )
            Text(
                text = subMessage,
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * The status button of a point row (get / received / expired / lost); only the get button is
     * enabled, and a tap on it claims the point.
     */
    @Composable
    fun PointStatusButton(@StringRes textRes: Int, isEnabled: Boolean, onClick: () -> Unit) {
        // Modifier order matters here: the background and the clickable area both include the
        // padding, so the whole pill responds to taps. A 99dp corner is larger than half the
        // height, which gives fully rounded ends.
        Text(
            text = stringResource(textRes),
            modifier = Modifier
                .background(
                    color = if (isEnabled) BlackBoxColors.color19 else BlackBoxColors.color14,
                    shape = RoundedCornerShape(99.dp),
                )
                .clickable(enabled = isEnabled, onClick = onClick)
                .padding(horizontal = 10.dp, vertical = 4.dp),
            color = if (isEnabled) BlackBoxColors.color25 else BlackBoxColors.color15,
            style = MaterialTheme.typography.body2_2,
        )
    }

    /**
     * The wallet point terms popup: the term with a link to its page; agreeing runs [onTermsUpdate],
     * and either answer closes the popup through [confirm].
     */
    @Composable
    fun TermsAgreePopup(
        terms: TermsInfo.Terms,
        openTerms: () -> Unit,
        onTermsUpdate: () -> Unit,
        confirm: () -> Unit,
    ) {
        // The box starts unchecked each time the popup enters composition.
        var isChecked by remember { mutableStateOf(false) }
        // The agreement is reported only through onResult's flag: true runs onTermsUpdate and then
        // confirm, false runs only confirm, and a dismiss calls confirm directly.
        TermsCheckPopup(
            title = stringResource(R.string.wallet_terms_message),
            items = listOf(
                TermsCheckItem(
                    label = terms.title,
                    labelColor = BlackBoxColors.color18,
                    labelStyle = MaterialTheme.typography.body2_2,
                    checked = isChecked,
                    hasTermsLink = true,
                    isRequired = terms.isNecessary,
                    onCheckedChange = { isChecked = it },
                    onTermsClick = openTerms,
                )
            ),
            description = stringResource(R.string.wallet_terms_sub_message),
            confirmText = stringResource(R.string.confirm),
            cancelText = stringResource(R.string.cancel),
            onResult = { agreed ->
                if (agreed) onTermsUpdate()
                confirm()
            },
            onDismiss = confirm,
        )
    }
}

/*
 * Renders rows of a terms-agreement list in Compose, each a checkbox, a labelled title and a link
 * to the terms detail. TermsInfoItem maps a TermsInfo.Terms into a TermsItem.Term, draws the main
 * row through TermsItem and then draws one SubTermsItem per entry of its subTerms list. None of
 * these composables holds the checked state. They read it from isChecked and the sub-term map and
 * report every tap through callbacks, so the caller must feed the new value back for the checkbox
 * to change.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * Draws one indented sub-term row whose check icon follows isChecked. A tap anywhere on the row
 * reports the inverted value and never changes the icon by itself.
 */
@Composable
fun SubTermsItem(
    subTermsInfo: SubTermsInfo,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The interaction source is remembered so it survives recomposition, and with indication null
    // the row shows no ripple when tapped.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .padding(start = 12.dp, bottom = 12.dp, )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    onCheckedChange(!isChecked)
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The selected or unselected check drawable is chosen only from isChecked.
        EventIconImage(
            if (isChecked) R.drawable.conre_selection_check_sel else R.drawable.conre_selection_check_nor
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = subTermsInfo.title,
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.body2_2
        )
    }
}

/**
 * Draws a terms row followed by its sub-term rows. Only the subTerms parameter is drawn here, not
 * terms.subTerms, and sub-term taps go to onSubTermsChecked keyed by each sub-term's division.
 */
@Composable
fun TermsInfoItem(
    terms: TermsInfo.Terms,
    isChecked: Boolean,
    subTerms: List<SubTermsInfo> = listOf(),
    subTermsCheckedMap: Map<String, Boolean> = emptyMap(),
    onCheckedChange: (Boolean) -> Unit,
    onSubTermsChecked: ((String, Boolean) -> Unit)? = null,
    onClickTermsDetail: (linkUrl: String, termTitle: String) -> Unit,
) {
    // isNecessary becomes isRequired, which TermsItem uses to choose the necessary or optional
    // label for divisions other than "450" and "500".
    val termsItem = TermsItem.Term(
        id = terms.id,
        version = terms.version,
        title = terms.title,
        content = terms.content,
        url = terms.url,
        division = terms.division,
        isRequired = terms.isNecessary,
        subTerms = terms.subTerms,
    )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TermsItem(
            terms = termsItem,
            isChecked = isChecked,
            onCheckedChange = onCheckedChange,
            onClickTermsDetail = onClickTermsDetail
        )
        // A division missing from subTermsCheckedMap is drawn unchecked. If onSubTermsChecked is
        // null, taps on sub-terms are ignored.
        subTerms.forEach { subTermsInfo ->
            val subTermChecked = subTermsCheckedMap[subTermsInfo.division] ?: false
            SubTermsItem(
                subTermsInfo = subTermsInfo,
                isChecked = subTermChecked
            ) { checked ->
                onSubTermsChecked?.invoke(subTermsInfo.division, checked)
            }
        }
    }
}

/**
 * Draws one terms row: a checkbox, a prefixed title and an underlined show link. Tapping the row
 * outside the link reports !isChecked, including for division "500", which has no checkbox.
 */
@Composable
fun TermsItem(
    terms: TermsItem.Term,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onClickTermsDetail: (linkUrl: String, termTitle: String) -> Unit,
) {
    // This source belongs to the row's clickable. The show link below gets its own source.
    val interactionSource = remember { MutableInteractionSource() }
    // Division "500" shows no checkbox and no necessary/optional prefix
    val isTokenise = terms.division == "500"
    Row(
        modifier = Modifier
            .padding(bottom = 12.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    onCheckedChange(!isChecked)
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // For "500" a 24dp spacer takes the checkbox's place before the 8dp gap.
        if (isTokenise) {
            Spacer(modifier = Modifier.size(24.dp))
        } else {
            EventIconImage(
                if (isChecked) R.drawable.conre_selection_checkbox_sel else R.drawable.conre_selection_checkbox_nor
            )
        }

        // Gap between the checkbox or its placeholder and the title text.
        Spacer(modifier = Modifier.width(8.dp))

        // "450" is always labelled necessary whatever isNecessary says. The other non-"500"
        // divisions follow isNecessary. The trailing space separates the label from the title.
        val divisionNameResId: String = when (terms.division) {
            "500" -> ""
            "450" -> stringResource(R.string.conre_necessary) + " "
            else -> stringResource(
                if (terms.isRequired) R.string.conre_necessary
                else R.string.conre_optional
            ) + " "
        }

        // Every division except "500" wraps the prefixed title in the conre_agree_to format. For
        // example, division "200" with isRequired true gives the necessary label, a space and the
        // title, placed into that format.
        val termsTextFormat: String = when (terms.division) {
            "500" -> "%s"
            else -> stringResource(R.string.conre_agree_to)
        }

        // The prefix is joined to the title before formatting, so the format string gets a single
        // argument. For "500" the format is "%s" and the prefix is empty, so only the title is shown.
        Text(
            text = String.format(termsTextFormat, divisionNameResId + terms.title),
            modifier = Modifier.padding(end = 8.dp),
            color = BlackBoxColors.color18,
            style = if (isChecked || isTokenise) MaterialTheme.typography.body2
            else MaterialTheme.typography.body2_2
        )

        // The show link has its own clickable, so a tap on it is handled there. It passes the url
        // and title to onClickTermsDetail instead of toggling the row.
        val interactionSourceTermsDetail = remember { MutableInteractionSource() }
        Text(
            text = stringResource(R.string.conre_show),
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSourceTermsDetail,
                    indication = null,
                    onClick = {
                        onClickTermsDetail(terms.url, terms.title)
                    }
                ),
            color = BlackBoxColors.color15,
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.body2_2
        )
    }
}

/**
 * Preview of a division "200" required row and a division "500" row on the color25 background.
 */
@Preview
@Composable
fun TermsItemPreview() {
    // Both preview rows share this one flag, so tapping either row toggles the look of both.
    var checked by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.background(BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Division "200" with isRequired true shows a checkbox and the necessary label.
        TermsItem(
            terms = TermsItem.Term(
                id = "natoque",
                version = "risus",
                title = "meliore",
                content = "curae",
                url = "http://www.bing.com/search?q=vulputate",
                division = "200",
                isRequired = true,
                subTerms = listOf(),
            ),
            isChecked = checked,
            onCheckedChange = { checked = it },
            onClickTermsDetail = { _, _ -> },
        )
        // Division "500" shows the placeholder spacer and the bare title, and it always uses the
        // body2 style.
        TermsItem(
            terms = TermsItem.Term(
                id = "natoque",
                version = "risus",
                title = "meliore",
                content = "curae",
                url = "http://www.bing.com/search?q=vulputate",
                division = "500",
                isRequired = false,
                subTerms = listOf(),
            ),
            isChecked = checked,
            onCheckedChange = { checked = it },
            onClickTermsDetail = { _, _ -> }
        )
    }
}

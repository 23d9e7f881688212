/*
 * Shows a full-screen, scrollable help popup that explains each consumable. ConsumableHelpPopup
 * lays out a close button, a subtitle with one phrase recolored, a divider, and then one
 * ConsumableHelpItem for each entry of ConsumableInfo.all(), in that order. Each item draws a
 * pill-shaped title, an extra label for three of the consumables, and the description text that
 * descriptionRes picks from the item's type. Closing, whether by the button or by a dismiss
 * request, goes through the caller's onClickClose.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.pritabex.dartnbiot.R

/**
 * Renders one consumable entry. The 24dp gap at its top also separates it from the previous entry,
 * since entries are stacked with no other spacing.
 */
@Composable
private fun ConsumableHelpItem(info: ConsumableInfo) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        // A corner radius of 99dp is larger than half the height of this short label, so the
        // background is drawn as a capsule with fully rounded ends.
        Text(
            modifier = Modifier
                .background(
                    color = BlackBoxColors.color14,
                    shape = RoundedCornerShape(99.dp)
                )
                .padding(
                    horizontal = 16.dp,
                    vertical = 4.dp
                ),
            text = info.title,
            color = BlackBoxColors.color19,
            style = MaterialTheme.typography.title2_1,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Only engine oil, oil filter and air cleaner filter get the extra label and its 8dp gap.
        // Every other entry goes straight from the title to its description.
        if (info in listOf(ConsumableInfo.ENGINE_OIL, ConsumableInfo.OIL_FILTER, ConsumableInfo.AIR_CLEANER_FILTER)) {
            Text(
                text = stringResource(id = R.string.consumable_help_necessary),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title2_2,
            )
            Spacer(modifier = Modifier.height(8.dp))
        }

        // The text comes from the resource that descriptionRes maps from info.type, not from info
        // itself.
        Text(
            text = stringResource(info.descriptionRes),
            color = BlackBoxColors.color16,
            style = MaterialTheme.typography.bodyLong2_2,
        )
    }
}

@Composable
fun ConsumableHelpPopup(
    onClickClose: () -> Unit,
) {
    // The same callback serves both a dismiss request and the close button, so the caller decides
    // what closing means.
    Popup(onDismissRequest = onClickClose) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = BlackBoxColors.color25)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This weighted spacer takes up all the free width, which pushes the close button
                // against the right side with an 8dp margin.
                Spacer(modifier = Modifier.weight(1f))
                drawableImageButton(
                    id = R.drawable.conre_ic_close_black_nor,
                    onClick = onClickClose
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            Spacer(modifier = Modifier.height(8.dp))

            // Highlight the target phrase within the subtitle
            val fullText = stringResource(id = R.string.consumable_help_subtitle_new)
            val targetText = "차량 소모품 항목"
            // The three appends split the subtitle into the part before the phrase, the phrase and
            // the rest. Their ranges always add up to fullText.length. For example, in a
            // 30-character subtitle where the phrase starts at 5 and is 9 long, endIndex is 14,
            // giving the ranges [0,5), [5,14) and [14,30).
            val startIndex = fullText.indexOf(targetText)
            val endIndex = startIndex + targetText.length
            val annotatedText = buildAnnotatedString {
                append(fullText, 0, startIndex)
                // Only the middle slice gets this color. The rest keeps color18, which the Text
                // below sets as its default.
                withStyle(style = SpanStyle(color = BlackBoxColors.color19)) {
                    append(fullText, startIndex, endIndex)
                }
                append(fullText, endIndex, fullText.length)
            }

            Text(
                modifier = Modifier.padding(start = 16.dp),
                text = annotatedText,
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title4_2,
            )

            Spacer(modifier = Modifier.height(40.dp))
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
                color = BlackBoxColors.color14,
            )
            // The end padding is 17dp, not 16dp, so this list's right edge sits 1dp inside the
            // divider's.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        end = 17.dp
                    )
            ) {
                for (info in ConsumableInfo.all()) {
                    ConsumableHelpItem(info)
                }
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}

@Preview
@Composable
fun ConsumableInfoPopupPreview() {
    // Uses a no-op close callback, so the popup stays open in the preview.
    ConsumableHelpPopup(onClickClose = {})
}

// The name this popup reads an entry's explanation by: one text per consumable type.
@get:StringRes
private val ConsumableInfo.descriptionRes: Int
    get() = when (type) {
        // Each type maps to its own text, so the popup shows a different description for every
        // consumable.
        ConsumableType.ENGINE_OIL -> R.string.consumable_help_engine_oil
        ConsumableType.OIL_FILTER -> R.string.consumable_help_oil_filter
        ConsumableType.AIR_CLEANER_FILTER -> R.string.consumable_help_air_cleaner_filter
        ConsumableType.AIR_CON_FILTER -> R.string.consumable_help_air_con_filter
        ConsumableType.BRAKE_FLUID -> R.string.consumable_help_brake_fluid
        ConsumableType.COOL_ANT -> R.string.consumable_help_cool_ant
        ConsumableType.BRAKE_PAD -> R.string.consumable_help_brake_pad
        ConsumableType.SPARK_PLUG -> R.string.consumable_help_spark_plug
        ConsumableType.FUEL_FILTER -> R.string.consumable_help_fuel_filter
        ConsumableType.DRIVE_BELT -> R.string.consumable_help_drive_belt
    }

/*
 * Composables that draw tooltip bubbles from a nine-patch box drawable and a separate arrow image,
 * both faded by the same alpha. HelpTooltip places the arrow above a lazily listed set of messages
 * and positions the bubble inside a full-size box. LiveTooltip stacks a single centred message
 * above a downward arrow. The preview functions draw their text from TooltipTextProvider.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

@Composable
fun HelpTooltip(
    modifier: Modifier = Modifier,
    alignment: Alignment,
    values: PaddingValues = PaddingValues(),
    alpha: Float = 0.9f,
    widthFraction: Float = 0.75f,
    messages: List<String>
) {
    // Remembered so the same source survives recomposition; with no indication and an empty
    // onClick, taps on the bubble are consumed without a ripple and trigger nothing.
    val interactionSource = remember { MutableInteractionSource() }
    // Fills the whole parent so that alignment decides where the bubble sits, for example TopEnd
    // in the preview.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = alignment
    ) {
        // Width is taken before padding, so the padding eats into the fraction: a 400dp parent at
        // 0.75 gives 300dp, and end = 14dp leaves 286dp for content. The caller's modifier is
        // applied last, inside the padding and click area.
        Column(
            modifier = Modifier
                .fillMaxWidth(widthFraction)
                .padding(values)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {}
                )
                .then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Full-width row so that CenterEnd pushes the arrow to the right edge, above the box.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                EventIconImage(
                    R.drawable.conre_img_tooltip_arrow_top_right,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .alpha(alpha)
                )
            }

            // drawNinePatch comes before padding, so the box art covers the 12dp and 16dp insets
            // as well as the text.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .drawNinePatch(
                        context = LocalContext.current,
                        drawableRes = R.drawable.conre_img_tooltip_box,
                        alpha = alpha,
                    )
                    .padding(horizontal = 12.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Items are keyed by position; an empty list still draws a padded box with no
                // text.
                items(messages.size) { index ->
                    val text = messages[index]
                    Text(
                        text = text,
                        color = BlackBoxColors.color25,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2_2
                    )
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun HelpTooltipPreview(
    @PreviewParameter(TooltipTextProvider::class) text: String
) {
    // The end padding keeps the bubble off the screen edge where TopEnd would place it.
    HelpTooltip(
        alignment = Alignment.TopEnd,
        values = PaddingValues(end = 14.dp),
        messages = listOf(text)
    )
}

/**
 * Default alpha is 0.8, lower than HelpTooltip's 0.9.
 */
@Composable
fun LiveTooltip(
    message: String,
    modifier: Modifier = Modifier,
    alpha: Float = 0.8f,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier comes first here, so it shapes only the message box and not the
        // arrow row below it.
        Box(
            modifier = Modifier
                .then(modifier)
                .fillMaxWidth()
                .wrapContentHeight()
                .drawNinePatch(
                    context = LocalContext.current,
                    drawableRes = R.drawable.conre_img_tooltip_box,
                    alpha = alpha,
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = message,
                color = BlackBoxColors.color25,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2_2
            )
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Centred under the box, so the arrow points down from the middle of the bubble.
            EventIconImage(
                R.drawable.conre_img_tooltip_arrow_bottom,
                modifier = Modifier
                    .align(Alignment.Center)
                    .alpha(alpha)
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
fun LiveTooltipPreview(
    @PreviewParameter(TooltipTextProvider::class) text: String
) {
    LiveTooltip(message = text)
}

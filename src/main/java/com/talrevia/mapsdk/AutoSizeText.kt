/*
 * Fits a string into the space its parent gives by measuring it at falling font sizes, then
 * drawing it once. The starting size is the first specified of fontSize, maxTextSize and the
 * style's size, else 14sp. Each step lowers the size by 0.5sp, stopping at the first size that
 * fits or at the floor.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp

/**
 * Text that shrinks its font size, from fontSize (or maxTextSize, or the style's size) down to
 * minTextSize in steps of 0.5sp, until it fits the space given within maxLines. Where even
 * minTextSize does not fit, the text is drawn at minTextSize with the given overflow.
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    minTextSize: TextUnit = 1.sp,
    maxTextSize: TextUnit = TextUnit.Unspecified,
    alignment: Alignment = Alignment.TopStart,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    lineSpacingRatio: Float? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    // Only the horizontal part of alignment sets the text alignment; any other Alignment, custom
    // biases included, gives Start.
    val textAlign = when (alignment) {
        Alignment.TopCenter, Alignment.Center, Alignment.BottomCenter -> TextAlign.Center
        Alignment.TopEnd, Alignment.CenterEnd, Alignment.BottomEnd -> TextAlign.End
        else -> TextAlign.Start
    }
    val measurer = rememberTextMeasurer()
    BoxWithConstraints(modifier = modifier, contentAlignment = alignment) {
        val start = when {
            fontSize.isSpecified -> fontSize
            maxTextSize.isSpecified -> maxTextSize
            style.fontSize.isSpecified -> style.fontSize
            else -> 14.sp
        }
        // With lineSpacingRatio the line height follows the size, so a ratio of 1.5 at 12sp gives
        // 18sp. Without it, the style's line height is kept.
        fun styleOf(size: TextUnit): TextStyle = style.copy(
            fontSize = size,
            textAlign = textAlign,
            lineHeight = lineSpacingRatio?.let { (size.value * it).sp } ?: style.lineHeight,
        )

        val bounds = Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight)
        var size = start.value
        val min = if (minTextSize.isSpecified) minTextSize.value else 1f
        // If the start size is at or below the floor, nothing is measured and the text is drawn at
        // its start size. For example, with a 14sp start that first fits at 12sp, the loop
        // measures 14, 13.5, 13, 12.5 and 12.
        while (size > min) {
            val result = measurer.measure(
                text = text,
                style = styleOf(size.sp),
                maxLines = maxLines,
                constraints = Constraints(maxWidth = bounds.maxWidth),
            )
            // hasVisualOverflow catches too much width or too many lines; height is checked here,
            // and only when the parent bounds it.
            val fits = !result.hasVisualOverflow &&
                (!bounds.hasBoundedHeight || result.size.height <= bounds.maxHeight)
            if (fits) break
            // maxOf keeps the last step on the floor: from 1.5 with a 1.2 floor the next size is
            // 1.2, and the loop then ends without measuring at that size.
            size = maxOf(min, size - 0.5f)
        }
        Text(
            text = text,
            color = color,
            maxLines = maxLines,
            overflow = overflow,
            style = styleOf(size.sp),
        )
    }
}

package com.talrevia.mapsdk

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * A one-style label cut with an ellipsis when it runs out of lines (the point-detail grade badge).
 */
object Zc {
    @Composable
    fun a(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        maxLines: Int = Int.MAX_VALUE,
        style: TextStyle = TextStyle.Default,
    ) {
        Text(text = text, modifier = modifier, color = color, fontSize = fontSize, maxLines = maxLines,
            overflow = TextOverflow.Ellipsis, style = style)
    }
}

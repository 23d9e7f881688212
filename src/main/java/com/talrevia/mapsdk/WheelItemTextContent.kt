/*
 * Draws the string at a wheel index as full-width, centered title2 text with 12dp of vertical
 * padding, in whatever color the caller passes.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class WheelItemTextContent(
    private val items: List<String>
) {
    @Composable
    fun WheelItemText(index: Int, color: Color) {
        // The index must lie within items, because an out-of-range index throws instead of being
        // skipped.
        Text(
            text = items[index],
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 12.dp),
            color = color,
            style = MaterialTheme.typography.title2,
            textAlign = TextAlign.Center
        )
    }
}

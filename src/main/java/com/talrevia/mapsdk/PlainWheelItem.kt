/*
 * Wheel row content that passes every index to content with color15, regardless of which row is
 * selected.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class PlainWheelItem(
    private val content: @Composable (Int, Color) -> Unit
) {
    @Composable
    fun WheelItem(scope: StateHolder, index: Int) {
        content(index, BlackBoxColors.color15)
    }
}

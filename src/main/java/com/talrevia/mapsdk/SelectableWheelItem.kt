/*
 * Wheel row content that colors each row by its distance from the wheel's current index, then
 * draws it through content.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kotlin.math.abs

class SelectableWheelItem(
    private val wheelState: WheelPickerState,
    private val content: @Composable (Int, Color) -> Unit
) {
    @Composable
    fun WheelItem(scope: ComposeSlot, index: Int) {
        // For example, with currentIndex 5, row 5 gets color19, rows 4 and 6 get color16, and
        // every other row gets color15.
        val textColor = when {
            wheelState.currentIndex == index -> BlackBoxColors.color19
            abs(wheelState.currentIndex - index) == 1 -> BlackBoxColors.color16
            else -> BlackBoxColors.color15
        }
        content(index, textColor)
    }
}

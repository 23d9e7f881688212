/*
 * Holds a swappable composable that renders each wheel picker item. Because content is Compose
 * state, assigning a new lambda recomposes callers of Content, which pass this scope and the item
 * index to it.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class WheelPickerDisplayScope(
    override val state: WheelPickerState
) : ComposeSlot {

    var content: @Composable (WheelPickerContentScope, Int) -> Unit by mutableStateOf(WheelPickerContents.instance.defaultDisplay())

    @Composable
    override fun Content(index: Int) {
        content(this, index)
    }
}

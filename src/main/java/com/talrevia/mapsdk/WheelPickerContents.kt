package com.talrevia.mapsdk

import androidx.compose.runtime.Composable

/** The wheel picker's row content when the caller gives none: the row's number, coloured by selection. */
class WheelPickerContents private constructor() {

    fun defaultDisplay(): @Composable (WheelPickerContentScope, Int) -> Unit = { scope, index ->
        SelectableWheelItem(scope.state) { row, color ->
            WheelItemTextContent(List(row + 1) { it.toString() }).WheelItemText(row, color)
        }.WheelItem(scope, index)
    }

    companion object {
        val instance = WheelPickerContents()
    }
}

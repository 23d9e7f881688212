/*
 * Remembers a WheelPickerState through its Saver so it survives recreation; initialIndex applies
 * only on first creation.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
fun rememberWheelPickerState(initialIndex: Int = 0): WheelPickerState {
    return rememberSaveable(saver = WheelPickerState.Saver) {
        WheelPickerState(initialIndex = initialIndex)
    }
}

/*
 * Requires implementers to expose a read-only WheelPickerState.
 */
package com.talrevia.mapsdk

interface StateHolder {
    val state : WheelPickerState
}

package com.talrevia.mapsdk

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/** Writes [isSelected] into the selection flag [state] (ClearStateAction clears it with false). */
internal fun writeSelectionFlag(state: MutableState<Boolean>, isSelected: Boolean) {
    state.value = isSelected
}

/** Stores the edited model name [value] in [state] as it is. */
internal fun setModelName(state: MutableState<String>, value: String) {
    state.value = value
}

/** Stores the elapsed time [millis] in [state] (ElapsedTimeListener's tick). */
internal fun writeLongValue(state: MutableLongState, millis: Long) {
    state.longValue = millis
}

/** Writes [value] into the flag [state] (ElapsedTimeListener's exceeded flag). */
internal fun writeBooleanValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState

/** Writes [isSelected] into the selection flag [state] (ClearStateAction clears it with false). */
internal fun writeSelectionFlag(state: MutableState<Boolean>, isSelected: Boolean) {
    state.value = isSelected
}

/** Stores the edited model name [value] in [state] as it is. */
internal fun setModelName(state: MutableState<String>, value: String) {
    state.value = value
}

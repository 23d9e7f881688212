package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/** Reads the [FocusRequester] that a focus effect (FocusRequestEffect) keeps in its state. */
internal object FocusRequesterState {
    fun get(state: MutableState<FocusRequester>): FocusRequester = state.value
}

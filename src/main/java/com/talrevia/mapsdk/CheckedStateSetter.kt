/*
 * Adapts a Boolean callback so each value it receives is written into the given MutableState
 * through setCheckedValue.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState

class CheckedStateSetter(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(pressed: Boolean) {
        setCheckedValue(state, pressed)
    }
}

/*
 * Flips the captured Boolean state on each call, so two calls restore it.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState

private class ToggleStateAction(
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}

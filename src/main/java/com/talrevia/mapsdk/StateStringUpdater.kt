/*
 * Text field callback that writes each new value into the given string state through setModelName.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState

internal class StateStringUpdater(
    private val state: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        setModelName(state, value)
    }
}

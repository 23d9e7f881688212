/*
 * Can be passed wherever a (Boolean) -> Unit callback is expected; each call overwrites the held
 * Compose state.
 */
package com.pritabex.dartnbiot.presentation.home

import androidx.compose.runtime.MutableState

/**
 * Writes the given flag into [state].
 */
internal class HomeFragmentInvokeBooleanSetter(
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}

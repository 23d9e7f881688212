package com.pritabex.dartnbiot.presentation.home

import androidx.compose.runtime.MutableState

/**
 * Writes the given toggle value into [state].
 */
internal class HomeFragmentInvokeBooleanSetterAlt(
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Same shape as the flag setter, but writes through setToggleValue instead.
     */
    override fun invoke(value: Boolean) {
        state.value = value
    }
}

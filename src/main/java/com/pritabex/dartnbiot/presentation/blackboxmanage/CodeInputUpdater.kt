/*
 * Field-change callback that stores each typed value in the Compose state it wraps.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import androidx.compose.runtime.MutableState

class CodeInputUpdater(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { state.value = value }
}

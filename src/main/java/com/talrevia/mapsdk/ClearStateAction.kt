/*
 * On each call, passes the captured state with false to writeSelectionFlag.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState

private class ClearStateAction(
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        writeSelectionFlag(state, false)
    }
}

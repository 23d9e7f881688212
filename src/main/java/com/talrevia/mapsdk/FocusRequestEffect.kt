/*
 * A suspend callback that ignores the coroutine scope it is given, reads the FocusRequester held
 * in the shared state, and asks that requester for focus.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class FocusRequestEffect(
    private val state: MutableState<FocusRequester>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FocusRequesterState.get(state).requestFocus()
    }
}

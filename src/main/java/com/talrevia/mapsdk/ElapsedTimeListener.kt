/*
 * Receives elapsed milliseconds, stores them in state and flags when they pass the maximum. For
 * example, with a max of 1000, 1000 is not exceeded but 1001 is.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class ElapsedTimeListener(
    private val maxElapsedTimeMillis: Long,
    private val elapsedTimeState: MutableLongState,
    private val isExceededState: MutableState<Boolean>,
) : (Long) -> Unit {
    override fun invoke(millis: Long) {
        writeLongValue(elapsedTimeState, millis)
        writeBooleanValue(isExceededState, millis > maxElapsedTimeMillis)
    }
}

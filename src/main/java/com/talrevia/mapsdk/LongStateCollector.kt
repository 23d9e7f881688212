/*
 * Forwards each Long emitted by a collected flow into a MutableLongState through setCurrentTime,
 * so Compose readers see every emitted value.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.flow.FlowCollector

internal class LongStateCollector(
    private val state: MutableLongState
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) = setCurrentTime(state, value)
}

/*
 * Suspends a coroutine in awaitRetry until signalRetry is called, exposing isRetrying as Compose
 * state while it waits.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking

@Stable
class RetrySignal {
    /**
     * Capacity one with DROP_OLDEST keeps at most one pending signal, so extra signals collapse,
     * and one sent before waiting ends the next wait immediately.
     */
    private val retryChannel: Channel<Unit> =
        Channel(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val retryingState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 재시도 신호가 올 때까지 대기하며, 대기 중에는 isRetrying()이 true를 반환한다.
     * */
    suspend fun awaitRetry() {
        try {
            setRetrying(true)
            retryChannel.receive()
        } finally {
            // Runs on cancellation too, so an abandoned wait still clears the flag.
            setRetrying(false)
        }
    }

    fun isRetrying(): Boolean {
        return retryingState.value
    }

    private fun setRetrying(flag: Boolean) {
        retryingState.value = flag
    }

    fun signalRetry() {
        retryChannel.trySendBlocking(Unit)
    }
}

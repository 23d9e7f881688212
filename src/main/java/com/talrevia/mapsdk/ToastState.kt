package com.talrevia.mapsdk

import android.os.SystemClock

/**
 * Show carries the text and how long it stays, in milliseconds. key defaults to the creation time,
 * so the same text shown twice still restarts the toast.
 */
sealed class ToastState {
    data object Idle : ToastState()

    data class Show(
        val message: String,
        val duration: Long = 2000L,
        val key: Any = SystemClock.elapsedRealtime()
    ) : ToastState()
}

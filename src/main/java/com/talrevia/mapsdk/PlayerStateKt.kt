/*
 * Thin setters and getters over Compose state holders: playing goes into a Boolean MutableState,
 * duration and current time into MutableLongState, and each write recomposes whatever reads that
 * state.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

// State holders the video player's listener and collectors write into.

internal fun setPlaying(state: MutableState<Boolean>, isPlaying: Boolean) {
    state.value = isPlaying
}

internal fun setDuration(durationState: MutableLongState, value: Long) {
    durationState.longValue = value
}

internal fun getDuration(durationState: MutableLongState): Long = durationState.longValue

internal fun setCurrentTime(state: MutableLongState, time: Long) {
    state.longValue = time
}

internal fun getCurrentTime(state: MutableLongState): Long = state.longValue

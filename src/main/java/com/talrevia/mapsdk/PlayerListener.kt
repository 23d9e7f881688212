/*
 * Mirrors ExoPlayer events into Compose state: playing changes go to playingState, position jumps
 * and end of playback go to the current-time state, readiness sets the duration state, and errors
 * reach a callback together with the last stored position. Buffering and every raw playback-state
 * change are also passed to callbacks.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlayerListener internal constructor(
    private val playingState: MutableState<Boolean>,
    private val currentTimeState: MutableLongState,
    private val onBufferingChanged: (Boolean) -> Unit,
    private val useFixedDuration: Boolean,
    private val fixedDuration: Long,
    private val player: ExoPlayer,
    private val onPlaybackStateUpdate: (Int) -> Unit,
    private val durationState: MutableLongState,
    private val onError: (Long, PlaybackException) -> Unit,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        setPlaying(playingState, isPlaying)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        onBufferingChanged(playbackState == Player.STATE_BUFFERING)
        if (playbackState == Player.STATE_READY) {
            // Duration is recorded only on STATE_READY; player.duration is negative (C.TIME_UNSET)
            // when unknown, so it is clamped to 0, unless a fixed duration overrides it.
            setDuration(
                durationState = durationState,
                value = if (useFixedDuration) fixedDuration else player.duration.coerceAtLeast(0L)
            )
        }
        // On end, the current time is set to the stored duration, so position equals the maximum;
        // if READY never fired, whatever the duration state already holds is used.
        if (playbackState == Player.STATE_ENDED) {
            setCurrentTime(
                state = currentTimeState,
                time = getDuration(durationState),
            )
        }
        // Called after the updates above, so the callback observes the new duration and time.
        onPlaybackStateUpdate(playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        onError(getCurrentTime(currentTimeState), error)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
        // Any position jump, such as a seek, is written straight into the current-time state.
        setCurrentTime(currentTimeState, newPosition.positionMs)
    }
}

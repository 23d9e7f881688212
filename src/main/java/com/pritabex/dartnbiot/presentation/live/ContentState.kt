package com.pritabex.dartnbiot.presentation.live

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

/**
 * What the live screen shows over the map: nothing ([Empty]), the front and rear stream buttons
 * ([Video]), the live image request ([RequestImage]) or the received images ([Image]). It is the
 * screen's view of the activity's [StreamState] (see [toContentState]).
 */
@Stable
sealed class ContentState {
    @Immutable
    data object Empty : ContentState()

    @Immutable
    data class Video(
        val channelCount: Int,
    ) : ContentState()

    @Immutable
    data class RequestImage(
        val isOldDongle: Boolean,
        val count: Int,
    ) : ContentState()

    @Immutable
    data class Image(
        val frontImageUrl: String,
        val rearImageUrl: String,
    ) : ContentState()
}

fun StreamState.toContentState(): ContentState = when (this) {
    StreamState.None -> ContentState.Empty
    is StreamState.Video -> ContentState.Video(channelCount)
    is StreamState.RequestImage -> ContentState.RequestImage(isOldDongle, remainRequestCount)
    is StreamState.Image -> ContentState.Image(frontUrl, rearUrl)
}

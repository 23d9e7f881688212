/*
 * Models the stream mode as a closed set of states, each fixing whether markers are drawn. Only
 * None draws them; the image-request, video and front/rear image states each carry their own data
 * and turn markers off.
 */
package com.pritabex.dartnbiot.presentation.live

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

@Stable
sealed class StreamState(
    val isDrawMarker: Boolean,
) {
    @Immutable
    data object None : StreamState(isDrawMarker = true)

    @Immutable
    data class RequestImage(
        val isOldDongle: Boolean,
        val remainRequestCount: Int,
    ) : StreamState(isDrawMarker = false)

    @Immutable
    data class Video(
        val channelCount: Int,
    ) : StreamState(isDrawMarker = false)

    @Immutable
    data class Image(
        val frontUrl: String,
        val rearUrl: String,
    ) : StreamState(isDrawMarker = false)
}

/*
 * Releases an ExoPlayer when the owning Compose effect is disposed, removing the listener first so
 * it receives no callbacks during release.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerDisposer(
    private val player: ExoPlayer,
    private val listener: PlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        player.release()
    }
}

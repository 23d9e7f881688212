/*
 * Creates a ZoomState that is kept across recompositions.
 */
package com.talrevia.mapsdk

import androidx.annotation.FloatRange
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import net.engawapg.lib.zoomable.ZoomState

@Composable
fun rememberZoomState(
    @FloatRange(from = 1.0) maxScale: Float = 5f,
    contentSize: Size = Size.Zero,
    spec: DecayAnimationSpec<Float> = exponentialDecay<Float>()
): ZoomState {
    // remember has no keys, so later maxScale, contentSize or spec arguments are ignored and the
    // first ZoomState is kept.
    return remember { ZoomState(maxScale, contentSize, spec) }
}

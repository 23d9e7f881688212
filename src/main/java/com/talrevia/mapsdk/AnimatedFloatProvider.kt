/*
 * Wraps a Compose Animatable as a function returning its current float value, read fresh on every
 * call.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class AnimatedFloatProvider(private val animatable: Animatable<Float, AnimationVector1D>) :
    () -> Float {
    override operator fun invoke() = animatable.value
}

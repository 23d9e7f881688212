/*
 * Holds two shared, looping float animation specs, each built lazily once; every pass starts after
 * a 200 ms delay.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween

object LoadingAnimationSpecs {
  /**
   * A 600 ms pass that plays forward, then backward, without end.
   */
  val reverseSpec: InfiniteRepeatableSpec<Float> by lazy {
    infiniteRepeatable(
      tween(600, 200),
      RepeatMode.Reverse
    )
  }
  /**
   * A 1700 ms pass that jumps back to its start after each pass.
   */
  val restartSpec: InfiniteRepeatableSpec<Float> by lazy {
    infiniteRepeatable(
      tween(1700, 200),
      RepeatMode.Restart
    )
  }
}

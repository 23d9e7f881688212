/*
 * Describes Lottie state that coroutines can change: snapTo jumps to a frame at once, while
 * animate plays the composition over time. Every argument defaults to the current state, so
 * callers pass only what changes.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Stable

@Stable
interface LottieAnimatable : LottieState {
    /**
     * resetLastFrameNanos defaults to true only when the requested progress differs from the
     * current one.
     */
    suspend fun snapTo(
        composition: LottieComposition? = this.composition,
        progress: Float = this.progress,
        iteration: Int = this.iteration,
        resetLastFrameNanos: Boolean = progress != this.progress,
    )

    suspend fun animate(
        composition: LottieComposition?,
        iteration: Int = this.iteration,
        iterations: Int = this.maxIterations,
        reverseOnRepeat: Boolean = this.reverseOnRepeat,
        speed: Float = this.speed,
        clipSpec: LottieClipSpec? = this.clipSpec,
        initialProgress: Float =
            AnimationUtils.defaultProgress(composition, clipSpec, speed),
        continueFromPreviousAnimate: Boolean = false,
        cancellationBehavior: UpdateTiming = UpdateTiming.Immediately,
        ignoreSystemAnimationsDisabled: Boolean = false,
        useCompositionFrameRate: Boolean = false,
    )
}

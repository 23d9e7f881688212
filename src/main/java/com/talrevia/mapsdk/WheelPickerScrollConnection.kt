/*
 * Snaps a wheel picker onto whole rows after a fling. onPreFling reads the current index and turns
 * the velocity plus accumulatedScroll into a row count, using an exponential decay with friction
 * multiplier 2 and 120-pixel rows. It then animates the state that many rows back and keeps the
 * whole velocity. The scroll callbacks defer to the interface defaults.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlin.math.roundToInt

/** Height of one wheel row in pixels, by which a fling's travel is counted in rows. */
private const val WHEEL_ROW_PX = 120f

/**
 * How many rows a fling moves the wheel: the distance the decay carries the velocity, plus what
 * was already scrolled, in whole rows; none while disabled or already flinging.
 */
private fun calculateFlingItemCount(
    velocityToFling: Velocity,
    enabled: Boolean,
    accumulatedScroll: Int,
    flingBehavior: DecayAnimationSpec<Float>,
    isFlinging: Boolean
): Int {
    // A zero count makes onPreFling re-animate to the current index, which is a plain snap back.
    if (!enabled || isFlinging) return 0
    val travel = flingBehavior.calculateTargetValue(accumulatedScroll.toFloat(), velocityToFling.y)
    // Rounds to the nearest row: 250 px is 2.08 rows, so 2, and 50 px is 0.42 rows, so 0.
    return (travel / WHEEL_ROW_PX).roundToInt()
}

internal class WheelPickerScrollConnection(
    private val state: WheelPickerState
) : NestedScrollConnection {
    var isEnabled: Boolean = true
    var isFlinging = false
    var accumulatedScroll = 0

    override suspend fun onPreFling(available: Velocity): Velocity {
        val currentScroll = state.currentIndex
        // A negative index skips snapping and consumes no velocity, leaving the fling to the list.
        if (currentScroll < 0) return super.onPreFling(available)
        val flingBehavior = exponentialDecay<Float>(frictionMultiplier = 2f)

        val youMoveIt = calculateFlingItemCount(
            velocityToFling = available,
            enabled = isEnabled,
            accumulatedScroll = accumulatedScroll,
            flingBehavior = flingBehavior,
            isFlinging = isFlinging
        )

        if (youMoveIt == 0) {
            state.animateScrollToIndex(currentScroll)
        } else {
            // Positive travel lowers the index: a count of 2 from index 5 targets index 3.
            state.animateScrollToIndex(currentScroll - youMoveIt)
        }
        // Reporting all velocity as consumed leaves none for the list's own fling, so only the
        // snap animation moves it.
        return available
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return super.onPostFling(consumed, available)
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return super.onPreScroll(available, source)
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        state.currentIndex
        return super.onPostScroll(consumed, available, source)
    }
}

/*
 * Builds the exit animation for navigation destinations: the leaving screen slides downward while
 * fading out, and both run over 100 ms, half the enter time. plus merges the two into one
 * ExitTransition, so they play at the same time.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object ExitSlideTransition: (
    @JvmSuppressWildcards
    AnimatedContentTransitionScope<NavBackStackEntry>
) -> ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): ExitTransition {
        // ExitIndexMapper sets the end offset; with a 1000-pixel full slide, the screen moves only
        // 250 pixels down as it fades away.
        return scope.slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Down,
            animationSpec = tween(
                durationMillis = 100
            ),
            targetOffset = ExitIndexMapper
        ).plus(
            fadeOut(
                animationSpec = tween(
                    durationMillis = 100
                )
            )
        )
    }
}

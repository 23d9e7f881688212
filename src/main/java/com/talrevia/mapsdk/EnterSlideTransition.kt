/*
 * Builds the enter animation for navigation destinations: the arriving screen slides upward while
 * fading in, and both run over 200 ms. plus merges the slide and the fade into one
 * EnterTransition, so they play at the same time.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object EnterSlideTransition: (
    @JvmSuppressWildcards
    AnimatedContentTransitionScope<NavBackStackEntry>
) -> EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<NavBackStackEntry>
    ): EnterTransition {
        // EnterIndexMapper shortens the start offset, so the screen starts part of the way in;
        // with a 1000-pixel full slide it starts 250 pixels below its place.
        return scope.slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Up,
            animationSpec = tween(
                durationMillis = 200
            ),
            initialOffset = EnterIndexMapper
        ).plus(
            fadeIn(
                animationSpec = tween(
                    durationMillis = 200
                )
            )
        )
    }
}

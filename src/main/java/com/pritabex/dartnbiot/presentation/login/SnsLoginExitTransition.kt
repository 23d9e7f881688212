/*
 * Exit animation for navigation destinations. The content fades to alpha 0 over 100 ms with no
 * delay, which is half the 200 ms used by the enter fade.
 */
package com.pritabex.dartnbiot.presentation.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/**
 * As an object implementing the function type, it can be passed wherever an exit-transition lambda
 * is expected.
 */
object SnsLoginExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return fadeOut(
            animationSpec = tween(
                durationMillis = 100, delayMillis = 0
            ), targetAlpha = 0.0f
        )
    }
}

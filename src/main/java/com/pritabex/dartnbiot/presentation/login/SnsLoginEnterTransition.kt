/*
 * Enter animation for navigation destinations. The content fades from alpha 0 to full over 200 ms
 * with no delay.
 */
package com.pritabex.dartnbiot.presentation.login

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/**
 * As an object implementing the function type, it can be passed wherever an enter-transition
 * lambda is expected.
 */
object SnsLoginEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return fadeIn(
            animationSpec = tween(
                durationMillis = 200, delayMillis = 0
            ), initialAlpha = 0.0f
        )
    }
}

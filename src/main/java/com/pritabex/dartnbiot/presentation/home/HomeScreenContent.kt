package com.pritabex.dartnbiot.presentation.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.talrevia.mapsdk.Ej0

/**
 * The info is fixed at construction, so each invoke reads that same instance.
 */
internal class HomeScreenContent(
    private val fragment: HomeFragment,
    private val info: Ej0,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The scope and entry arguments are ignored.
        HomeFragment.invokeMyBlackboxLayout(fragment, info.C())
    }
}

/*
 * Supplies the content for a navigation destination by passing the fragment's nav controller and
 * the current UI state to the fragment's home layout; scope and entry go unused.
 */
package com.pritabex.dartnbiot.presentation.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.talrevia.mapsdk.MainInfo
import com.talrevia.mapsdk.UiState

internal class HomeNavEntryContent(
    private val fragment: HomeFragment,
    private val state: State<UiState<MainInfo>>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading state.value during composition makes this content recompose whenever the state
        // changes.
        fragment.HomeLayout(fragment.navController, state.value)
    }
}

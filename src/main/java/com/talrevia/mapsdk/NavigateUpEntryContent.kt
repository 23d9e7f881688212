/*
 * Renders the widget buttons screen as a navigation destination and hands it the view model and
 * settings store.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class NavigateUpEntryContent(private val viewModel: SettingsViewModel,
                             private val settingsStore: SettingsStore,
                             private val navController: NavHostController,
                             private val onDone: () -> Unit)
{
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry)
    {
        // The trailing callback pops the back stack first and then runs onDone, so onDone runs
        // after the navigateUp call.
        showWidgetButtonsScreen(
            viewModel,
            settingsStore
        ) { navController.navigateUp(); onDone.invoke() }
    }
}

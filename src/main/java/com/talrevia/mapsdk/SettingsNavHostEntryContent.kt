/*
 * Renders the widget screen as a destination and navigates to the route of each selection it
 * reports.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class SettingsNavHostEntryContent(private val navController: NavHostController)
{

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry)
    {
        showWidgetScreen { p1 -> navController.navigate(p1.route) }
    }
}

/*
 * Renders the widget transparency screen as a navigation destination and passes the view model,
 * settings store and bitmap provider through unchanged. When the screen completes, the back stack
 * is popped and then onDone runs.
 */
package com.talrevia.mapsdk

import android.graphics.drawable.BitmapDrawable
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class BitmapNavEntryContent(private val viewModel: SettingsViewModel,
                            private val settingsStore: SettingsStore,
                            private val bitmapProvider: () -> BitmapDrawable?,
                            private val navController: NavHostController,
                            private val onDone: () -> Unit)
{
    @Composable
    operator fun invoke(scope: AnimatedContentScope,
                      entry: NavBackStackEntry)
    {
        // navigateUp runs before onDone, so the back stack is already popped when onDone runs.
        showWidgetTransparencyScreen(viewModel,
            settingsStore,
            bitmapProvider,
            { navController.navigateUp(); onDone.invoke() })
    }
}

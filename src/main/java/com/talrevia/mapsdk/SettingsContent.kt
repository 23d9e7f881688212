package com.talrevia.mapsdk

import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * The settings page's navigation: the entry list of toggles and links, the widget settings, the
 * terms' web pages, the open-source licences and the information-provider text. The route shown is
 * reported through [onRouteChanged].
 */
@Composable
fun SettingsContent(
    menuStates: Map<SettingItemKey, Boolean>,
    rewardInfo: MyMenuInfo.RewardInfo?,
    isFmsConnected: Boolean,
    onBack: () -> Unit,
    onRouteChanged: (String?) -> Unit,
    onRefresh: () -> Unit,
    onOpenSystemSettings: (Boolean) -> Unit,
    onOpenDashcamApp: () -> Unit,
    onItemChanged: (SettingItemKey, Boolean) -> Unit,
    getWallpaper: () -> BitmapDrawable?,
    onUpdateWidget: () -> Unit,
) {
    val viewModel = viewModel<SettingsViewModel>()
    val navController = rememberNavController()
    DisposableEffect(navController) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ -> onRouteChanged(destination.route) }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }
    val entryContent = SettingsNavEntryContent(viewModel, isFmsConnected, menuStates, rewardInfo, onItemChanged, onBack, navController)
    val widgetContent = SettingsNavHostEntryContent(navController)
    NavHost(navController = navController, startDestination = Screen.SettingsEntry.route) {
        composable(Screen.SettingsEntry.route) { entryContent(this, it) }
        composable(Screen.SettingsWidget.route) { widgetContent(this, it) }
        composable(
            Screen.SettingsTermsDetail.routePattern,
            arguments = Screen.SettingsTermsDetail.navArguments,
            content = SettingsScreenComposables.webViewScreenLambda
        )
        composable(Screen.SettingsOpenSource.route, content = SettingsScreenComposables.licenseLambda)
        composable(Screen.SettingsInfoProvider.route, content = SettingsScreenComposables.providerInfoLambda)
    }
}

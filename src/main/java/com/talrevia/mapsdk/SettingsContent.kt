/*
 * Builds the settings page: one SettingsViewModel and one NavController are created here and
 * shared by every destination, the route content objects are made from them, and a NavHost fills
 * the height left above the viewer-app banner. The terms list opens its detail page by putting the
 * title and url into the route as encoded path segments. The notification-permission popup is
 * composed after the Column, so it draws over whichever destination is shown.
 */
package com.talrevia.mapsdk

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritabex.dartnbiot.R
import androidx.compose.ui.platform.LocalContext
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
    // Obtained outside the NavHost, so it is scoped to the enclosing ViewModelStoreOwner rather
    // than to a back-stack entry, and all destinations act on this same instance.
    val viewModel = viewModel<SettingsViewModel>()
    val navController = rememberNavController()
    // Keyed on the controller: the listener is added once for it and removed when this leaves
    // composition, so no listener outlives the screen.
    DisposableEffect(navController) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ -> onRouteChanged(destination.route) }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }
    // Each content object is invoked below, inside a composable destination, with that
    // destination's AnimatedContentScope and NavBackStackEntry.
    val entryContent = SettingsNavEntryContent(viewModel, isFmsConnected, menuStates, rewardInfo, onItemChanged, onBack, navController)
    val widgetContent = SettingsNavHostEntryContent(navController)
    val context = LocalContext.current
    // Remembered so one SettingsStore lives across recompositions; the fade and button screens get
    // this same instance.
    val settingsStore = remember { SettingsStore(context) }
    val fadeContent = BitmapNavEntryContent(viewModel, settingsStore, getWallpaper, navController, onUpdateWidget)
    val buttonsContent = NavigateUpEntryContent(viewModel, settingsStore, navController, onUpdateWidget)
    // Back from the version screen goes up the back stack with navigateUp.
    val versionContent = VersionInfoNavEntryContent(context) { navController.navigateUp() }
    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the NavHost all the height the banner leaves; the entry list is the
        // start destination.
        NavHost(navController = navController, startDestination = Screen.SettingsEntry.route, modifier = Modifier.weight(1f)) {
            composable(Screen.SettingsEntry.route) { entryContent(this, it) }
            composable(Screen.SettingsWidget.route) { widgetContent(this, it) }
            composable(Screen.SettingsWidgetFade.route) { fadeContent(this, it) }
            composable(Screen.SettingsWidgetButtons.route) { buttonsContent(this, it) }
            composable(Screen.SettingsAppVersion.route) { versionContent(this, it) }
            // The title and url are passed through Uri.encode, so a slash or space in them stays
            // inside one path segment instead of breaking the route; the detail destination's
            // routePattern and navArguments must read these same two segments.
            composable(Screen.SettingsTerms.route) {
                SettingsTermsScreen(viewModel) { terms ->
                    navController.navigate("${Screen.SettingsTermsDetail.route}/${Uri.encode(terms.title)}/${Uri.encode(terms.url)}")
                }
            }
            composable(
                Screen.SettingsTermsDetail.routePattern,
                arguments = Screen.SettingsTermsDetail.navArguments,
                content = SettingsScreenComposables.webViewScreenLambda
            )
            composable(Screen.SettingsOpenSource.route, content = SettingsScreenComposables.licenseLambda)
            composable(Screen.SettingsInfoProvider.route, content = SettingsScreenComposables.providerInfoLambda)
        }
        // Composed below the NavHost in the same Column; it decides for itself whether to show.
        ViewerAppBanner(navController, onOpenDashcamApp)
    }
    NotificationPermissionPopup(viewModel, onOpenSystemSettings)
}

/** The entry page's foot: the dash-cam viewer app's banner (its own scope: the route it reads must not rebuild the NavHost). */
@Composable
private fun ViewerAppBanner(navController: NavController, onOpenDashcamApp: () -> Unit) {
    // Null until the graph has an entry, and then no banner is drawn.
    val entry by navController.currentBackStackEntryAsState()
    if (entry?.destination?.route == Screen.SettingsEntry.route) {
        Card(onClick = onOpenDashcamApp, modifier = Modifier.fillMaxWidth().height(72.dp).padding(horizontal = 20.dp, vertical = 8.dp), content = SettingsScreenComposables.bannerCardLambda)
    }
}

/** A push toggle without the notification permission: denied on asking opens the app's settings, else its notification settings. */
@Composable
private fun NotificationPermissionPopup(viewModel: SettingsViewModel, onOpenSystemSettings: (Boolean) -> Unit) {
    // Both buttons clear the popup state first, which removes the popup on the next recomposition.
    val popup by viewModel.popupState.collectAsStateWithLifecycle()
    (popup as? PopupState.NeedNotificationPermission)?.let { needed ->
        CommonPopup(
            message = stringResource(R.string.conre_permission_denied_message),
            positiveText = stringResource(R.string.conre_go_permission_settings),
            negativeText = stringResource(R.string.conre_cancel),
            onPositiveClick = { viewModel.clearPopupState(); onOpenSystemSettings(needed.isDenied) },
            onNegativeClick = { viewModel.clearPopupState() },
        )
    }
}

/**
 * The app's terms, loaded once the screen shows (only the terms with an id); a
 * tap runs [onOpenTerms] with the terms.
 */
@Composable
fun SettingsTermsScreen(viewModel: SettingsViewModel, onOpenTerms: (TermsInfo.Terms) -> Unit) {
    // Remembered list filled by the job below; it survives recomposition but starts empty again
    // when the destination leaves and re-enters composition.
    val items = remember { mutableStateListOf<TermsInfo.Terms>() }
    // Keyed on Unit, so the job is started once each time the screen enters composition, in a
    // coroutine that is cancelled when it leaves.
    LaunchedEffect(Unit) { CollectNonBlankItemsJob(viewModel, items).run() }
    Column(Modifier.fillMaxSize().background(BlackBoxColors.color25)) {
        TopBar(title = stringResource(Screen.SettingsTerms.titleResId))
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            // A plain forEach in a scrolling Column, so every row is composed at once rather than
            // lazily.
            items.forEach { terms ->
                SettingsLinkRow(terms.title) { onOpenTerms(terms) }
            }
        }
    }
}

/*
 * Draws the settings screens that SettingsContent routes to, plus the rows they share. The entry
 * screen holds no state for the push toggles: each switch shows the value in pushItems and only
 * reports taps, so it moves only when the caller's map changes. The two widget screens read their
 * starting values from AppPrefs and keep edits in local Compose state. On confirm they write the
 * preferences first and then ask the view model to send the settings, and onDone is left to run
 * from that request's callback. Each row is 56 dp high, with the title on the left and its control
 * on the right.
 */
package com.talrevia.mapsdk

import android.graphics.drawable.BitmapDrawable
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlin.math.roundToInt

/**
 * The settings page's first screen: the push toggles, the fleet-service link (with its disconnect
 * while [isFmsConnected]), the map-point reward (with its revoke while [isStartReward]) and the
 * links to the terms, widget, licences, information provider and app version screens, which
 * [onNavigate] opens.
 */
@Composable
fun SettingsEntryScreen(
    viewModel: SettingsViewModel,
    isFmsConnected: Boolean,
    pushItems: Map<SettingItemKey, Boolean>,
    isStartReward: Boolean,
    onItemChanged: (SettingItemKey, Boolean) -> Unit,
    onBack: () -> Unit,
    onNavigate: (Screen) -> Unit,
) {
    // Kept for the toast text, which is read inside the disconnect callback, outside composition.
    val context = LocalContext.current
    // Local to this screen; the confirmation popup below reads it and is composed after the
    // Column, so it draws over the list.
    var isRevokeConfirmShown by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(BlackBoxColors.color25)) {
        TopBar(title = stringResource(R.string.conre_settings), onBackClick = onBack)
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            // Rows follow the enum's declaration order; a key absent from pushItems shows as off.
            SettingItemKey.entries.forEach { item ->
                SettingsToggleRow(
                    title = stringResource(item.titleResId),
                    isChecked = pushItems[item] ?: false,
                    onCheckedChange = { onItemChanged(item, it) },
                )
            }
            HorizontalDivider(thickness = 8.dp, color = BlackBoxColors.color14)
            if (isFmsConnected) {
                SettingsActionRow(stringResource(R.string.conre_fms), stringResource(R.string.conre_disconnect)) {
                    // The toast is shown only from the callback handed to requestRevokeFms, so
                    // when it appears depends on when the view model calls it.
                    viewModel.requestRevokeFms {
                        viewModel.showToast(context.getString(R.string.toast_unconnected_fms_service))
                    }
                }
            }
            if (isStartReward) {
                SettingsActionRow(stringResource(R.string.service_reward), stringResource(R.string.conre_revoke)) {
                    // The tap only opens the confirmation; the revoke request is sent from its
                    // positive button.
                    isRevokeConfirmShown = true
                }
            }
            // The order of this list is the order in which the links appear on screen.
            listOf(
                Screen.SettingsTerms,
                Screen.SettingsWidget,
                Screen.SettingsOpenSource,
                Screen.SettingsInfoProvider,
                Screen.SettingsAppVersion,
            ).forEach { screen ->
                SettingsLinkRow(stringResource(screen.titleResId)) { onNavigate(screen) }
            }
        }
    }
    // Positive closes the popup before the request and passes an empty callback, so this screen
    // does nothing further with the result.
    if (isRevokeConfirmShown) {
        CommonPopup(
            title = stringResource(R.string.revoke_inavi_point_reconfirm),
            positiveText = stringResource(R.string.conre_stop_use),
            negativeText = stringResource(R.string.conre_cancel),
            onPositiveClick = {
                isRevokeConfirmShown = false
                viewModel.requestRevokeInaviPoint {}
            },
            onNegativeClick = { isRevokeConfirmShown = false },
        )
    }
}

/** The widget settings: the links to the transparency and button screens, which [onNavigate] opens. */
@Composable
fun showWidgetScreen(onNavigate: (Screen) -> Unit) {
    // Unlike the entry and version screens, its TopBar gets no back action.
    Column(Modifier.fillMaxSize().background(BlackBoxColors.color25)) {
        TopBar(title = stringResource(Screen.SettingsWidget.titleResId))
        listOf(Screen.SettingsWidgetFade, Screen.SettingsWidgetButtons).forEach { screen ->
            SettingsLinkRow(stringResource(screen.titleResId)) { onNavigate(screen) }
        }
    }
}

/**
 * The widget's background transparency (0–100 %, in steps of 10) over the home-screen wallpaper
 * that [bitmapProvider] gives (none: no preview). Saving stores it and sends the settings; [onDone]
 * runs once the server took them.
 */
@Composable
fun showWidgetTransparencyScreen(
    viewModel: SettingsViewModel,
    settingsStore: SettingsStore,
    bitmapProvider: () -> BitmapDrawable?,
    onDone: () -> Unit,
) {
    val context = LocalContext.current
    // Asked for once and remembered; when it is null, only the widget box is drawn over the empty
    // preview area.
    val wallpaper = remember { bitmapProvider() }
    var fade by remember {
        // The stored string is parsed as a float; a missing key or unparsable text gives 30.
        // Example: "70" starts the slider at 70.
        mutableFloatStateOf(AppPrefs.getStringOrDefault(context, AppPrefs.widgetFadeKey, "30")?.toFloatOrNull() ?: 30f)
    }
    Column(Modifier.fillMaxSize().background(BlackBoxColors.color25)) {
        TopBar(title = stringResource(Screen.SettingsWidgetFade.titleResId))
        // The wallpaper is cropped to fill this 200 dp area, and the widget box on top gets alpha
        // 1 − fade/100: a fade of 30 draws it at 0.7.
        Box(
            Modifier.fillMaxWidth().height(200.dp).padding(20.dp),
            contentAlignment = Alignment.Center,
        ) {
            if (wallpaper != null) {
                Image(
                    bitmap = wallpaper.bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // The widget's background: transparency 100 % hides it completely.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .alpha(1f - fade / 100f)
                    .background(BlackBoxColors.color18, RoundedCornerShape(16.dp))
            )
        }
        // Shows the rounded value, so 30.0 prints as "30%".
        Text(
            text = "${fade.roundToInt()}%",
            color = BlackBoxColors.color16,
            style = MaterialTheme.typography.title3,
            modifier = Modifier.padding(horizontal = 20.dp),
        )
        // steps = 9 puts 11 stops at 0, 10, …, 100, and onValueChange also snaps to the nearest
        // ten: 47 → 4.7 → 5 → 50. A stored value such as 35 stays 35 until the slider is moved.
        Slider(
            value = fade,
            onValueChange = { fade = (it / 10f).roundToInt() * 10f },
            valueRange = 0f..100f,
            steps = 9,
            modifier = Modifier.padding(horizontal = 20.dp),
        )
        // Pushes the confirm button to the bottom of the screen.
        Spacer(Modifier.weight(1f))
        Box(Modifier.padding(20.dp)) {
            popupLargeButton(text = stringResource(R.string.confirm), enabled = true, normalColor = BlackBoxColors.color19) {
                // Written before the job runs, so the preference holds the new value whatever the
                // job's outcome; it is stored as an integer string, for example "50".
                AppPrefs.putString(context, AppPrefs.widgetFadeKey, fade.roundToInt().toString())
                WidgetTransparencySaveJob(
                    viewModel,
                    AppPrefs.getString2(context, AppPrefs.uuidKey).orEmpty(),
                    settingsStore,
                    context,
                    onDone
                ).run()
            }
        }
    }
}

/**
 * The widget's three buttons, each one of the [WidgetType]s (by default live view, power off and
 * manual recording). Saving stores them and sends the settings; [onDone] runs once the server took
 * them.
 */
@Composable
fun showWidgetButtonsScreen(
    viewModel: SettingsViewModel,
    settingsStore: SettingsStore,
    onDone: () -> Unit,
) {
    val context = LocalContext.current
    // Keys and defaults are index-aligned: index 0 is button 1, which defaults to LIVE.
    val keys = listOf(AppPrefs.widgetBtn1Key, AppPrefs.widgetBtn2Key, AppPrefs.widgetBtn3Key)
    val defaults = listOf(WidgetType.LIVE, WidgetType.ONOFF, WidgetType.RECORD)
    // One state per button, built once. The stored name is matched to a WidgetType by name, and a
    // missing or unknown name falls back to that position's default. Example: "RECORD" under the
    // second key makes button 2 RECORD.
    val selected = remember {
        keys.mapIndexed { index, key ->
            val stored = AppPrefs.getStringOrDefault(context, key, defaults[index].name)
            mutableStateOf(WidgetType.entries.firstOrNull { it.name == stored } ?: defaults[index])
        }
    }
    Column(Modifier.fillMaxSize().background(BlackBoxColors.color25)) {
        TopBar(title = stringResource(Screen.SettingsWidgetButtons.titleResId))
        // Rows are numbered from 1; picking a type replaces that button's state, which recomposes
        // its row.
        selected.forEachIndexed { index, state ->
            WidgetButtonRow(index + 1, state.value) { state.value = it }
        }
        Spacer(Modifier.weight(1f))
        Box(Modifier.padding(20.dp)) {
            popupLargeButton(text = stringResource(R.string.confirm), enabled = true, normalColor = BlackBoxColors.color19) {
                // All three names are written before the request, so the preferences keep the
                // choice whatever the request does.
                keys.forEachIndexed { index, key -> AppPrefs.putString(context, key, selected[index].value.name) }
                // onDone runs only if the view model calls this callback.
                viewModel.requestModifySettings(
                    AppPrefs.getString2(context, AppPrefs.uuidKey),
                    settingsStore
                ) { onDone() }
            }
        }
    }
}

/**
 * The installed version ([currentVersion]) and the newest one ([latestVersion]); while
 * [isShowBadge] the new-version notice shows under them.
 */
@Composable
fun showAppVersionScreen(
    currentVersion: String,
    latestVersion: String,
    isShowBadge: Boolean,
    onBack: () -> Unit,
) {
    Column(Modifier.fillMaxSize().background(BlackBoxColors.color25)) {
        TopBar(title = stringResource(Screen.SettingsAppVersion.titleResId), onBackClick = onBack)
        Column(
            Modifier.fillMaxWidth().padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = currentVersion, color = BlackBoxColors.color18, style = MaterialTheme.typography.title2)
            Text(text = latestVersion, color = BlackBoxColors.color16, style = MaterialTheme.typography.body2_2)
            // Only the notice depends on the flag; both version texts always show.
            if (isShowBadge) {
                Text(
                    text = stringResource(R.string.dialog_upgrade_message),
                    color = BlackBoxColors.color19,
                    style = MaterialTheme.typography.caption1_2,
                )
            }
        }
    }
}

/**
 * The label of each push toggle on the settings page: all pushes, driving/parking, SOS, video
 * upload, power saving (low battery) and parking warning.
 */
@get:StringRes
private val SettingItemKey.titleResId: Int
    get() = when (this) {
        // The when has no else branch, so a new SettingItemKey entry does not compile until it
        // gets a label here.
        SettingItemKey.AllPush -> R.string.app_permission_text_notification
        SettingItemKey.DrivingParkingPush -> R.string.conre_driving
        SettingItemKey.SosPush -> R.string.setting_push_sos_regist
        SettingItemKey.UploadCompletePush -> R.string.conre_shock_history_video_uploading
        SettingItemKey.SuspendModePush -> R.string.conre_home_car_status_low_power
        SettingItemKey.ParkingWarningPush -> R.string.setting_push_warning
    }

/**
 * Only the Switch takes taps, since the row itself is not clickable, and the switch shows
 * isChecked only.
 */
@Composable
private fun SettingsToggleRow(title: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, color = BlackBoxColors.color18, style = MaterialTheme.typography.body2_2)
        Spacer(Modifier.weight(1f))
        Switch(checked = isChecked, onCheckedChange = onCheckedChange)
    }
}

/**
 * clickable comes before padding, so the whole row width, padding included, takes the tap; the
 * right arrow is only an icon.
 */
@Composable
internal fun SettingsLinkRow(title: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(56.dp).clickable(onClick = onClick).padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, color = BlackBoxColors.color18, style = MaterialTheme.typography.body2_2)
        Spacer(Modifier.weight(1f))
        EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
    }
}

/**
 * Only the TextButton reacts; tapping the title does nothing.
 */
@Composable
private fun SettingsActionRow(title: String, action: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, color = BlackBoxColors.color18, style = MaterialTheme.typography.body2_2)
        Spacer(Modifier.weight(1f))
        TextButton(onClick = onClick) {
            Text(text = action, color = BlackBoxColors.color19, style = MaterialTheme.typography.caption1_2)
        }
    }
}

@Composable
private fun WidgetButtonRow(position: Int, type: WidgetType, onSelect: (WidgetType) -> Unit) {
    // Each row keeps its own open flag, so a tap opens only that row's menu.
    var isExpanded by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = position.toString(), color = BlackBoxColors.color16, style = MaterialTheme.typography.body2_2)
        Spacer(Modifier.width(16.dp))
        // The Box anchors the DropdownMenu to the label, so the menu opens at it.
        Box {
            Text(
                text = stringResource(type.stringResId),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.body2_2,
                modifier = Modifier.clickable { isExpanded = true },
            )
            // Dismissing closes the menu without a selection; choosing an entry closes it and then
            // reports the choice.
            DropdownMenu(expanded = isExpanded, onDismissRequest = { isExpanded = false }) {
                WidgetType.entries.forEach { entry ->
                    DropdownMenuItem(
                        text = { Text(stringResource(entry.stringResId)) },
                        onClick = {
                            isExpanded = false
                            onSelect(entry)
                        },
                    )
                }
            }
        }
    }
}

/*
 * Shows the push notification settings screen. Saved "Y"/"N" preferences are read into menuStates,
 * which SettingsContent renders. A toggle goes through applyItemState: it writes the preferences,
 * calls requestModifySettings on the view model, and then menuStates is rebuilt from the
 * preferences. Each emission of the view model's state flow is passed to helper.b and is also
 * followed by a rebuild. When a user key is stored, onCreate sends a settings request. Items that
 * need permission show as off while POST_NOTIFICATIONS is not granted.
 */
package com.pritabex.dartnbiot.presentation.settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateMapOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.SettingItemKey
import com.talrevia.mapsdk.SettingsContent
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.SettingsViewModel
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R

class SettingsActivity : BaseActivity() {
    private val viewModel by viewModels<SettingsViewModel>()
    /**
     * Snapshot state map, so Compose recomposes when an entry changes. Only loadMenuStates writes
     * it, so the UI always shows stored preference values, not the raw tap.
     */
    private val menuStates =
        mutableStateMapOf<SettingItemKey, Boolean>()
    /**
     * A missing extra becomes an empty string through orEmpty, which gives false. It is read only
     * on back press, where it decides whether the result code 998 is set.
     */
    private val isFromMain: Boolean by lazy {
        val from = intent.getStringExtra("fromActivity").orEmpty()
        from == "main"
    }
    /**
     * Starts true. The route callback sets it to whether the current route equals
     * Screen.SettingsEntry.route.
     */
    private var isActive = true

    /**
     * On API 33+ the typed getSerializableExtra is used. Older versions use the untyped call with
     * a safe cast, so an extra of another type yields null instead of throwing. It is evaluated on
     * first access.
     */
    private val myMenuInfo by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(
                "myMenuInfo",
                MyMenuInfo::class.java
            )
        } else {
            @Suppress("DEPRECATION") intent.getSerializableExtra("myMenuInfo") as? MyMenuInfo
        }
    }

    /**
     * Null when the myMenuInfo extra is absent or could not be read.
     */
    private val myMenuCategory by lazy {
        myMenuInfo?.rewardInfo
    }

    /**
     * Every SettingItemKey entry, not only the five from getPushItems. The getter re-reads the
     * entries on each call.
     */
    private val allPushItems: List<SettingItemKey>
        get() = SettingItemKey.entries

    @SuppressLint("MissingPermission")
    private fun getWallpaperDrawable(): BitmapDrawable? {
        val wm = WallpaperManager.getInstance(this)

        val b = with(wm) {
                (builtInDrawable as? BitmapDrawable)
        }

        return b
    }

    /**
     * When permission is missing, no preference is written, no request is sent and newValue is
     * unused. On API 33+ the runtime request uses code 0, and its answer arrives in
     * onRequestPermissionsResult.
     */
    private fun applyItemState(
        item: SettingItemKey,
        isSelected: Boolean
    ) {
        if (item.needsPermission && !hasPermission()) {
            // 권한이 없는 상황에서 호출 되면.
            if (Build.VERSION.SDK_INT >= 33) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
            } else {
                viewModel.setPopupState(PopupState.NeedNotificationPermission(false))
            }
        } else {
            var newValue = isSelected
            // AllPush의 경우 하위 항목도 함께 변경
            if (item == SettingItemKey.AllPush) {
                // Sub-item keys get "Y"/"N" as given, not passed through item.isInverted. Their
                // DrivingParking and SuspendMode side effects below are not run here.
                val subValue = if (isSelected) "Y" else "N"
                getPushItems().forEach { subItem ->
                    AppPrefs.putString(
                        this,
                        subItem.prefKey,
                        subValue
                    )
                }
            }

            if (item == SettingItemKey.DrivingParkingPush) {
                // AppPrefs.suspendNotiKey always gets the opposite of the DrivingParkingPush selection.
                val v = if (!isSelected) "Y" else "N"
                AppPrefs.putString(
                    this,
                    AppPrefs.suspendNotiKey,
                    v
                )
            }
            if (item == SettingItemKey.SuspendModePush) {
                // Only turning SuspendModePush off writes AppPrefs.dpYnKey. Turning it on leaves AppPrefs.dpYnKey as it
                // was.
                if (!isSelected) {
                    AppPrefs.putString(
                        this,
                        AppPrefs.dpYnKey,
                        "Y"
                    )
                }
            }

            val key = item.prefKey
            // Inverted items are stored with the opposite value
            val saveValue = if (item.isInverted) !newValue else newValue
            AppPrefs.putString(
                this, key,
                if (saveValue) "Y" else "N"
            )
            // Runs only in this branch, after every preference write for the toggle. A toggle
            // blocked by permission sends no modify request.
            loadSessionData()
        }
    }

    private fun initMenuStates() {
        loadMenuStates()
    }

    /**
     * bindViewModel runs before the collection starts. Each new settings value goes to helper.b
     * first, and only then are menuStates rebuilt from the preferences.
     */
    private fun initViewModel() {
        bindViewModel(viewModel)
        viewModel.run {
            GU.launchWhenStarted(this@SettingsActivity) {
                observeState()
                    .collect { newSettings ->
                        helper.b(newSettings)
                        loadMenuStates()
                    }
            }
        }
    }

    /** Whether the member's FMS link is on (extra fmsConnectYn "Y"). */
    private fun isFeatureEnabled(): Boolean = intent.getStringExtra("fmsConnectYn") == "Y"

    /** Reads the settings from the server again. */
    private fun refresh() = sendRegistration()

    /**
     * Below API 33 this is always true. On 33+ it is true only when POST_NOTIFICATIONS has been
     * granted.
     */
    private fun hasPermission() =
        Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /**
     * Launches the package named by dashcam_pakcage_name if it has a launch intent. Otherwise it
     * opens that package's details page on the Play Store through ACTION_VIEW.
     */
    private fun openDashcamApp() {
        val pkgName = getString(R.string.dashcam_pakcage_name)
        val intent = packageManager.getLaunchIntentForPackage(pkgName)
        if (intent != null) {
            startActivity(intent)
        } else {
            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$pkgName")
            startActivity(intent)
        }
    }

    private fun sendRegistration() {
        // A null or empty key returns without a request. Unlike the check in onCreate, a key made
        // only of spaces passes here, for example through refresh.
        val userKey = readPreference()?.takeIf { it.isNotEmpty() } ?: return
        viewModel.requestGetSettings(userKey)
    }

    /**
     * onInvalidCallback defaults to null, and every call in this activity leaves it null.
     */
    private fun loadSessionData(onInvalidCallback: (() -> Unit)? = null) {
        viewModel.requestModifySettings(
            readPreference(),
            helper,
            onInvalidCallback
        )
    }

    private fun registerBackCallback4() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Replaces the default back handling. The result code 998 is set only when the
                // screen came from main. The close lambda given to SettingsContent finishes
                // without setting any result.
                override fun handleOnBackPressed() {
                    if (isFromMain) setResult(998)
                    finish()
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseScreen(
                viewModel = viewModel,
                isDarkTheme = true,
            ) {
                SettingsContent(
                    menuStates,
                    myMenuCategory,
                    isFeatureEnabled(),
                    { finish() },
                    { route -> isActive = route == Screen.SettingsEntry.route },
                    { refresh() },
                    { toAppSettings ->
                        if (toAppSettings) {
                            openAppSettings()
                        } else openNotificationSettings()
                    },
                    { openDashcamApp() },
                    { item, isSelected ->
                        applyItemState(
                            item = item,
                            isSelected = isSelected
                        )

                        // Re-reading after applyItemState keeps blocked items shown as off, and
                        // shows inverted items with their un-inverted value.
                        loadMenuStates()
                    },
                    { getWallpaperDrawable() },
                    { updateWidget() }
                )
            }
        }
        initViewModel()
        registerBackCallback4()
        // Fills menuStates from the saved preferences before any server response arrives.
        initMenuStates()
        val userKey = readPreference()
        // A null or blank key means no settings request is sent on create.
        if (!userKey.isNullOrBlank()) {
            GU.launchWhenCreated(this) {
                // Registration is sent only while the screen is on the Screen.SettingsEntry.route route. isActive
                // is updated by the route callback passed to SettingsContent.
                if(isActive) sendRegistration()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as from a cancelled request, changes nothing. Only the first
        // result is checked. After a grant the tapped toggle is not re-applied; the preferences
        // are only re-read, so the user must tap again.
        if(grantResults.isNotEmpty()){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMenuStates()
            } else viewModel.setPopupState(PopupState.NeedNotificationPermission(true))
        }
    }

    override fun onSettingsReturned() {
        // Rebuilds every item from the preferences and the current permission state.
        loadMenuStates()
    }

    /**
     * The five sub-items that AllPush overwrites. AllPush itself is not in this list.
     */
    private fun getPushItems():List<SettingItemKey> {
        return listOf(
            SettingItemKey.DrivingParkingPush,
            SettingItemKey.SosPush,
            SettingItemKey.UploadCompletePush,
            SettingItemKey.SuspendModePush,
            SettingItemKey.ParkingWarningPush
        )
    }

    /**
     * Example: a non-inverted item with no saved value is off, and an inverted item with saved "N"
     * or no value is on. Any item that needs permission is off while permission is missing,
     * whatever is saved.
     */
    private fun loadMenuStates() {
        allPushItems.forEach { item ->
            val key = item.prefKey
            val saved = AppPrefs.getString2(this, key)
            val checked = if (item.isInverted) saved != "Y" else saved == "Y"

            menuStates[item] =
                if (item.needsPermission && !hasPermission()) false else checked
        }
    }
}

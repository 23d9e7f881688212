package com.pritabex.dartnbiot.presentation.settings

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
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.jZ0
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.oZ0
import com.talrevia.mapsdk.pA0
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R

class SettingsActivity : BaseActivity() {
    private val viewModel by viewModels<oZ0>()
    private val menuStates =
        mutableStateMapOf<jZ0, Boolean>()
    private val isFromMain: Boolean by lazy {
        val from = intent.getStringExtra("fromActivity").orEmpty()
        from == "main"
    }
    private var isActive = true

    private val myMenuInfo by lazy {
        // API 33 and above use the typed lookup. Older versions cast, which yields null for a
        // missing or mismatched extra.
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(
                "myMenuInfo",
                MyMenuInfo::class.java
            )
        } else {
            @Suppress("DEPRECATION") intent.getSerializableExtra("myMenuInfo") as? MyMenuInfo
        }
    }

    private val myMenuCategory by lazy {
        myMenuInfo?.r()
    }

    private val allPushItems: List<jZ0>
        get() = jZ0.b()

    @SuppressLint("MissingPermission")
    private fun getWallpaperDrawable(): BitmapDrawable? {
        val wm = WallpaperManager.getInstance(this)

        val b = with(wm) {
                (builtInDrawable as? BitmapDrawable)
        }

        return b
    }

    private fun applyItemState(
        item: jZ0,
        isSelected: Boolean
    ) {
        // Without permission nothing is stored. The toggle falls back to off when the caller
        // reloads menu states.
        if (item.f() && !hasPermission()) {
            // 권한이 없는 상황에서 호출 되면.
            if (Build.VERSION.SDK_INT >= 33) {
                pA0.a.b(this)
            } else {
                viewModel.setPopupState(PopupState.NeedNotificationPermission(false))
            }
        } else {
            var newValue = isSelected
            // AllPush의 경우 하위 항목도 함께 변경
            if (item == jZ0.AllPush) {
                // Sub-item keys get "Y"/"N" as given, not passed through item.e(). Their
                // DrivingParking and SuspendMode side effects below are not run here.
                val subValue = if (isSelected) "Y" else "N"
                getPushItems().forEach { subItem ->
                    AppPrefs.putString(
                        this,
                        subItem.c(),
                        subValue
                    )
                }
            }

            if (item == jZ0.DrivingParkingPush) {
                // AppPrefs.suspendNotiKey always gets the opposite of the DrivingParkingPush selection.
                val v = if (!isSelected) "Y" else "N"
                AppPrefs.putString(
                    this,
                    AppPrefs.suspendNotiKey,
                    v
                )
            }
            if (item == jZ0.SuspendModePush) {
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

            val key = item.c()
            // Inverted items are stored with the opposite value
            val saveValue = if (item.e()) !newValue else newValue
            AppPrefs.putString(
                this, key,
                if (saveValue) "Y" else "N"
            )
            loadSessionData()
        }
    }

    private fun initMenuStates() {
        loadMenuStates()
    }

    private fun initViewModel() {
        bindViewModel(viewModel)
        viewModel.run {
            GU.launchWhenStarted(this@SettingsActivity) {
                W()
                    .collect { newSettings ->
                        helper.b(newSettings)
                        // Every settings emission refreshes the toggles from storage.
                        loadMenuStates()
                    }
            }
        }
    }

    private fun hasPermission() =
        pA0.a.a(this)

    private fun openDashcamApp() {
        val pkgName = getString(R.string.dashcam_pakcage_name)
        val intent = packageManager.getLaunchIntentForPackage(pkgName)
        // If the package isn't installed, its Play Store page is opened instead.
        if (intent != null) {
            startActivity(intent)
        } else {
            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$pkgName")
            startActivity(intent)
        }
    }

    private fun sendRegistration() {
        // A null or empty key returns without contacting the view model.
        val userKey = readPreference()?.takeIf { it.isNotEmpty() } ?: return
        viewModel.X(userKey)
    }

    private fun loadSessionData(onInvalidCallback: (() -> Unit)? = null) {
        viewModel.Y(
            readPreference(),
            helper,
            onInvalidCallback
        )
    }

    private fun registerBackCallback4() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The 998 result code is set only when the caller passed fromActivity "main".
                    // A missing extra counts as not main.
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
                model = viewModel,
                enabled = true,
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

                        loadMenuStates()
                    },
                    { getWallpaperDrawable() },
                    { updateWidget() }
                )
            }
        }
        initViewModel()
        registerBackCallback4()
        initMenuStates()
        val userKey = readPreference()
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
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result (a cancelled request) changes nothing. Only the first permission's
        // result is checked.
        if(grantResults.isNotEmpty()){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMenuStates()
            } else viewModel.setPopupState(PopupState.NeedNotificationPermission(true))
        }
    }

    override fun onSettingsReturned() {
        loadMenuStates()
    }

    private fun getPushItems():List<jZ0> {
        return listOf(
            jZ0.DrivingParkingPush,
            jZ0.SosPush,
            jZ0.UploadCompletePush,
            jZ0.SuspendModePush,
            jZ0.ParkingWarningPush
        )
    }

    private fun loadMenuStates() {
        allPushItems.forEach { item ->
            val key = item.c()
            val saved = AppPrefs.getString2(this, key)
            // Inverted items store the opposite of what is shown, so "Y" means unchecked. A
            // missing value shows an inverted item as checked and a normal item as unchecked.
            val checked = if (item.e()) saved != "Y" else saved == "Y"

            // Permission-gated items show as off while permission is missing, whatever value is
            // stored.
            menuStates[item] =
                if (item.f() && !hasPermission()) false else checked
        }
    }
}

/*
 * Shows the consent screen and waits for its view model to emit the permission request event. It
 * then stores the list about to be asked and launches one system request for the whole list. The
 * result callback ignores which permissions were granted and closes the activity, so the flow goes
 * on whether the user accepts or declines.
 */
package com.pritabex.dartnbiot.presentation.permission

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.FlowEvent
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.PermissionAgreeScreen
import com.pritabex.dartnbiot.BaseActivity

/**
 * Startup permission consent: hosts PermissionAgreeScreen. Confirm asks for the required
 * permissions, records them as asked (AppPrefs.askPermissionListKey) and returns RESULT_OK
 * whatever the user granted, so the splash goes on loading.
 */
class PermissionAgreeActivity : BaseActivity() {

    /**
     * Kept on the companion, so the list can be built without an instance of this activity.
     */
    companion object {
        /** Permissions the app needs from the start; camera and storage are asked where used. */
        fun requiredPermissions(): Array<String> {
            val permissions = arrayListOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS,
            )
            // POST_NOTIFICATIONS is a runtime permission only from API 33. On API 32 the array
            // therefore holds four entries, and on 33 or later it holds five.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            }
            return permissions.toTypedArray()
        }
    }

    private val viewModel: BaseViewModel2 by viewModels()

    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            setResult(RESULT_OK)
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the RequestPermissions event triggers anything in this handler; any other event
        // passes through it unused.
        observeState(viewModel) { event ->
            if (event == FlowEvent.Permission.RequestPermissions) {
                requestPermissions()
            }
        }
        setContent {
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                PermissionAgreeScreen(viewModel)
            }
        }
    }

    private fun requestPermissions() {
        val permissions = requiredPermissions()
        // Stored before the launch, so the list is recorded even if the user dismisses the system
        // dialog. It is copied into an ArrayList because that is the type putStringList takes.
        AppPrefs.putStringList(this, AppPrefs.askPermissionListKey, ArrayList(permissions.toList()))
        permissionLauncher.launch(permissions)
    }
}

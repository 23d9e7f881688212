package com.pritabex.dartnbiot.presentation.splash

import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.presentation.main.TutorialActivity
import com.pritabex.dartnbiot.presentation.permission.PermissionAgreeActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app start (J1 server bootstrap and routing, J3 permission consent) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun firebase() {
        FirebaseApp.initializeApp(app)
    }

    private fun nextScreen(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        awaitOnMainLooper { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    @Test
    fun missingPermissionsAreAskedForFirst() {
        assertEquals(PermissionAgreeActivity::class.java.name, nextScreen())
    }

    @Test
    fun signedInStartStoresTheServersAnswerAndGoesOn() {
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        assertEquals(TutorialActivity::class.java.name, nextScreen())
        assertEquals("DC-0001", AppPrefs.getString2(app, AppPrefs.uuidKey))
        assertEquals(backend.clientKey, AppPrefs.getString2(app, AppPrefs.clientKeyName))
    }
}

/*
 * Checks the tutorial flow from app start. signedIn grants every permission the manifest requests
 * and seeds only an auth token. splashNext then builds SplashActivity and waits for the activity
 * it launches. The first launch must be TutorialActivity, and pressing Skip there must start
 * MainActivity and finish the tutorial. A second splash start must then go straight to
 * CertificationActivity, so what the tutorial records has to last between the two starts.
 */
package com.pritabex.dartnbiot.presentation.main

import android.content.Intent
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tutorial (J5): shown by the app start once per tutorial version, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedIn() {
        FirebaseApp.initializeApp(app)
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // orEmpty covers a package whose requestedPermissions is null. Granting the whole list
        // means the splash finds every permission already granted.
        shadowOf(app).grantPermissions(*requested.orEmpty())
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
    }

    private fun splashNext(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Peeking leaves the intent queued for the nextStartedActivity read that follows.
        awaitOnMainLooper { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun tutorialShowsOnceThenOpensMain() {
        val first = splashNext()
        assertEquals(TutorialActivity::class.java.name, first.component?.className)
        // TutorialActivity is built from the splash's own intent, so it receives whatever extras
        // the splash put in it.
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, first).setup().get()
        awaitOnMainLooper { "Skip" in Screens.texts(tutorial) }
        assertTrue(Screens.click(tutorial, "Skip"))
        assertEquals(MainActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component?.className)
        assertTrue(tutorial.isFinishing)
        // the next start goes on past the tutorial
        assertEquals(CertificationActivity::class.java.name, splashNext().component?.className)
    }
}

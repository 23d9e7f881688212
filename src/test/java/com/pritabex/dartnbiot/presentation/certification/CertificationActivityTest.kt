/*
 * Walks the start-up certification path. SplashActivity asks CertificationActivity for a result,
 * and that screen in turn asks the certification web page. The test plays the page's answer and
 * confirms. It then checks the number and time sent to the backend, the stored verified flag and
 * RESULT_OK. Finally it feeds that result back to the splash and expects MainActivity. @Before
 * grants every requested permission, stores an auth token and records the current tutorial
 * version, so the splash reaches its certification request.
 */
package com.pritabex.dartnbiot.presentation.certification

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Identity certification (J6) as the app start asks for it: the page's number and the date go to the server, RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
class CertificationActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedInAfterTheTutorial() {
        FirebaseApp.initializeApp(app)
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // orEmpty covers a package that requests no permissions, for which requestedPermissions is
        // null.
        shadowOf(app).grantPermissions(*requested.orEmpty())
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        // Storing the current tutorial version marks the tutorial as already seen.
        AppPrefs.putString(app, AppPrefs.lastTutorialDateKey, DartNBIOTApplication.tutorialVersion)
    }

    @Test
    fun certifiedNumberIsSentAndTheStartGoesOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // peek leaves the request queued so the next line can take it.
        awaitOnMainLooper { shadowOf(splash.get()).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(splash.get()).nextStartedActivityForResult.intent
        assertEquals(CertificationActivity::class.java.name, asked.component?.className)
        assertEquals("splash", asked.getStringExtra("fromActivity"))

        val cert = Robolectric.buildActivity(CertificationActivity::class.java, asked).setup().get()
        // The click is retried inside the wait, since tapping fails until the button is shown.
        awaitOnMainLooper { Screens.click(cert, "Verify identity") }
        val page = shadowOf(cert).nextStartedActivityForResult.intent
        assertEquals(CertificationWebViewActivity::class.java.name, page.component?.className)
        // the certification page answers with the verified number (CertificationWebViewActivityTest)
        shadowOf(cert).receiveResult(page, Activity.RESULT_OK, Intent().putExtra("ctn", "01012345678"))
        // Idling the main looper lets the screen handle the result before OK is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Screens.click(cert, "OK"))
        awaitOnMainLooper { cert.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(cert).resultCode)
        val sent = backend.passes.single()
        assertEquals("01012345678", sent["passNum"]?.jsonPrimitive?.content)
        // Only passDt's 14-digit shape is checked, not its value.
        assertTrue(sent["passDt"]?.jsonPrimitive?.content.orEmpty().matches(Regex("\\d{14}")))
        assertEquals("true", AppPrefs.getString2(app, AppPrefs.isIdentityVerifiedKey))

        // the start reloads and goes on past certification
        generateSequence { shadowOf(cert).nextStartedActivity }.count()
        // The certification result goes back to the splash under its original request intent, as
        // if the screen had returned normally.
        shadowOf(splash.get()).receiveResult(asked, Activity.RESULT_OK, shadowOf(cert).resultIntent)
        awaitOnMainLooper { shadowOf(splash.get()).peekNextStartedActivity() != null }
        // the seeded member's car is registered, so the start opens Main
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component?.className)
    }
}

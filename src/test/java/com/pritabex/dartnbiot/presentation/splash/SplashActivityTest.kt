/*
 * Starts SplashActivity under different stored state and checks which activity it launches next,
 * what it stores in AppPrefs and what it sends to backend. started builds the splash, waits until
 * it starts something, and returns that intent. Most tests first grant every permission the
 * manifest requests and store an auth token; some also store the tutorial version and post a
 * certification. The push token set on PushTokenManager is cleared after each test.
 */
package com.pritabex.dartnbiot.presentation.splash

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.carmanage.carinfo.CarInfoRegisterActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.main.MainWindows
import com.pritabex.dartnbiot.presentation.main.TutorialActivity
import com.pritabex.dartnbiot.presentation.permission.PermissionAgreeActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.PushTokenManager
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app start (J1 server bootstrap and routing, J2 push registration, J3 permission consent) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun firebase() {
        FirebaseApp.initializeApp(app)
    }

    @After
    fun noPushToken() {
        PushTokenManager.token = ""
    }

    private fun started(launch: Intent? = null): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // The wait only peeks, so the intent is still queued for nextStartedActivity.
        awaitOnMainLooper { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * Returns null when the started intent names no component.
     */
    private fun nextScreen(): String? = started().component?.className

    /** The seeded member signed in, the tutorial seen and a certification sent earlier. */
    private fun certifiedAfterTheTutorial() {
        // Reads the app's own requested permissions from PackageManager; orEmpty covers a null
        // array when the manifest lists none.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        // Storing the current tutorial version marks the tutorial as seen, so the start moves past
        // TutorialActivity.
        AppPrefs.putString(app, AppPrefs.lastTutorialDateKey, DartNBIOTApplication.tutorialVersion)
        // Posts the certification straight to backend before any splash is built.
        Windows.call("${backend.url}members/pass", """{"passNum":"01012345678","passDt":"20261218090000"}""")
    }

    @Test
    fun missingPermissionsAreAskedForFirst() {
        // With no permissions granted and nothing stored, PermissionAgreeActivity comes first.
        assertEquals(PermissionAgreeActivity::class.java.name, nextScreen())
    }

    @Test
    fun signedInStartStoresTheServersAnswerAndGoesOn() {
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        // With no tutorial version stored, a signed-in start lands on the tutorial. The uuid and
        // client key are then read back from what the start stored.
        assertEquals(TutorialActivity::class.java.name, nextScreen())
        assertEquals("DC-0001", AppPrefs.getString2(app, AppPrefs.uuidKey))
        assertEquals(backend.clientKey, AppPrefs.getString2(app, AppPrefs.clientKeyName))
    }

    @Test
    fun startRegistersThisDevicesPushToken() {
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        // the token Firebase Messaging hands out on a device, and the device's id
        PushTokenManager.token = "push-token-1"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-id-1")
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        assertEquals(TutorialActivity::class.java.name, nextScreen())
        // single() fails if the token was registered more than once or not at all.
        val sent = backend.pushTokens.single()
        assertEquals("push-token-1", sent["token"]?.jsonPrimitive?.content)
        assertEquals("android-id-1", sent["deviceUuid"]?.jsonPrimitive?.content)
        // The token that was sent is also kept locally under regIdKey.
        assertEquals("push-token-1", AppPrefs.getString2(app, AppPrefs.regIdKey))
    }

    @Test
    fun tappedFleetPushOfAMemberWithACarReachesMainsFleetPopup() {
        certifiedAfterTheTutorial()
        // the seeded dash cam's car (34B5678) is registered
        val next = started(Intent(app, SplashActivity::class.java).setAction("com.pritabex.dartbhiot.ACTION_APPROVE_FMS_USE"))
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // Retries until the Fleet service terms entry can be clicked, which then shows an Approve
        // button.
        MainWindows.await { MainWindows.click("Fleet service terms") }
        MenuWindows.frames()
        assertTrue(MainWindows.click("Approve"))
        MainWindows.await { backend.isFmsApproved() }
        // The last approve request must carry type C.
        assertEquals("C", backend.received.last { it.first == "POST members/fms/approve" }.second["type"]?.jsonPrimitive?.content)
        // This controller is not tracked anywhere else, so the test destroys it itself.
        main.pause().stop().destroy()
    }

    @Test
    fun memberWithNoCarIsAskedForItsCar() {
        certifiedAfterTheTutorial()
        // Resetting the car part with initYn Y leaves the member with no car, so the start routes
        // to car registration.
        Windows.call("${backend.url}app/carpart/modify", """{"uuid":"DC-0001","initYn":"Y"}""")
        assertEquals(CarInfoRegisterActivity::class.java.name, nextScreen())
    }
}

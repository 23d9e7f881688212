/*
 * Builds MainActivity under Robolectric and checks how it reacts to the login and logout
 * broadcasts. appStarted stores only the client key, so a fresh Main finds no session and opens
 * SnsLoginActivity for a result. signIn adds the token and dash cam that a login stores. The login
 * test calls it after Main asks for login, and the logout test calls it before Main is built. Each
 * broadcast is sent to the app's package and followed by idling the main looper, so the receiver
 * runs before anything is checked.
 */
package com.pritabex.dartnbiot.presentation.main

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.carmanage.carinfo.CarInfoRegisterActivity
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import com.pritabex.dartnbiot.presentation.login.SnsLoginActivity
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

/** The login-state broadcasts as MainActivity handles them (J12), and what a login then queues on Main (J10's end). */
@RunWith(RobolectricTestRunner::class)
class MainActivityLoginTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun appStarted() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
    }

    private fun signIn() {
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    @Test
    fun loginBroadcastAndResultOpenTheFirstRunScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Main starts login for a result, so the ForResult queue is the one polled.
        awaitOnMainLooper { shadowOf(main).peekNextStartedActivityForResult() != null }
        val login = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SnsLoginActivity::class.java.name, login.component?.className)

        // what SnsLoginActivity stores and reports for a new login (SnsLoginActivityTest)
        signIn()
        // The order follows a real login: prefs stored, broadcast asking for car info and
        // certification, looper idled so the receiver runs, then RESULT_OK delivered for the same
        // login intent.
        app.sendBroadcast(Intent("com.pritabex.dartnbiot.ACTION_LOGIN").setPackage(app.packageName)
            .putExtra("carInfoRegister", "Y").putExtra("certification", "Y"))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null)

        val firstRun = setOf(TutorialActivity::class.java.name, CarInfoRegisterActivity::class.java.name, CertificationActivity::class.java.name)
        val opened = mutableListOf<Intent>()
        awaitOnMainLooper {
            // nextStartedActivity removes what it returns, so each poll drains the queue until
            // null and collects everything in opened. The wait ends once all three first-run
            // screens have been seen, in any order.
            generateSequence { shadowOf(main).nextStartedActivity }.forEach { opened += it }
            opened.mapNotNull { it.component?.className }.containsAll(firstRun)
        }
        // single also fails if the car info screen was opened more than once.
        assertEquals("main", opened.single { it.component?.className == CarInfoRegisterActivity::class.java.name }.getStringExtra("fromActivity"))
    }

    @Test
    fun logoutBroadcastOpensLoginAndCancelsNotifications() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper { "My car" in Screens.texts(main) }
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications need a channel before notify, so one is created and a notification with id
        // 1 is posted to be cancelled.
        notifications.createNotificationChannel(NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT))
        notifications.notify(1, NotificationCompat.Builder(app, "push").setSmallIcon(R.mipmap.ic_launcher).setContentText("shock").build())

        app.sendBroadcast(Intent("com.pritabex.dartnbiot.ACTION_LOGOUT").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        // Logout asks for login again through startActivityForResult, and posted notifications
        // must be cleared.
        assertEquals(SnsLoginActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}

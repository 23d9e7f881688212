/*
 * Builds the intent a tapped shock notification carries by running the messaging service on a real
 * push, then starts MainActivity with that intent's extras plus its action as an "action" extra,
 * and waits on the main looper until Main starts the next activity. Before each test a member is
 * signed in by storing an auth token, the backend's client key and the current dash cam uuid
 * DC-0001 in AppPrefs, with Firebase initialized for the service. The backend and
 * awaitOnMainLooper come from StandInTest.
 */
package com.pritabex.dartnbiot.fcm

import android.content.Context
import android.content.Intent
import android.app.NotificationManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.shockhistory.ShockHistoryDetailActivity
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxManageActivity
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

/** J105: a tapped push runs its deep link in Main once the main info is loaded (main as the splash opens it → the pushed screen). */
@RunWith(RobolectricTestRunner::class)
class PushDeepLinkTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        // DC-0001 is the current dash cam, so a push for DC-0002 must switch to it.
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /** The intent the shock push's notification opens, as the service builds it. */
    private fun tappedShockPush(uuid: String): Intent {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("000000000000@fcm.googleapis.com").setData(mapOf(
            "code" to "10000", "message" to "Shock detected", "serviceType" to "2", "result" to """{"logId":"S-301","uuid":"$uuid","shock_count":"1"}""",
        )).build())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The outer shadow gives notification 10000 from the manager; the inner shadow gives the
        // Intent inside its PendingIntent.
        return shadowOf(shadowOf(notifications).getNotification(10000).contentIntent).savedIntent
    }

    private fun <T : android.app.Activity> next(activity: android.app.Activity, expected: Class<T>): Intent {
        // Peeking waits without taking the intent; nextStartedActivity then removes it and its
        // target class is checked.
        awaitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.also { assertEquals(expected.name, it.component?.className) }
    }

    /** Main as the splash opens it for a tapped push: the notification's action and extras handed on. */
    private fun mainFor(push: Intent) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtras(push).putExtra("action", push.action)).setup().get()

    @Test
    fun shockPushOpensTheShockDetailAfterTheMainRefresh() {
        // The push's uuid equals the stored one, so Main opens the detail directly with the push's
        // logId and "push" as fromActivity.
        val detail = next(mainFor(tappedShockPush("DC-0001")), ShockHistoryDetailActivity::class.java)
        assertEquals("S-301", detail.getStringExtra("logId"))
        assertEquals("push", detail.getStringExtra("fromActivity"))
    }

    @Test
    fun pushForAnotherBlackboxSwitchesToItFirst() {
        // A hand-built push for a dash cam other than the current one: Main must store DC-0002 as
        // the current uuid before it opens management with it.
        val push = Intent("com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE").putExtra("uuid", "DC-0002").putExtra("code", "10032")
        val manage = next(mainFor(push), BlackboxManageActivity::class.java)
        assertEquals("DC-0002", manage.getStringExtra("uuid"))
        assertEquals("DC-0002", AppPrefs.getString2(app, AppPrefs.uuidKey))
    }
}

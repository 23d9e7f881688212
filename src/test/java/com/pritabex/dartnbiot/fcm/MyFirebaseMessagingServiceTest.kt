/*
 * Runs MyFirebaseMessagingService under Robolectric by giving its onMessageReceived a
 * RemoteMessage built from a plain data map, then checks what the service leaves behind:
 * notifications in the shadowed NotificationManager, SEND_BROADCAST_RESULT broadcasts recorded by
 * the application's shadow, the badge count in Yd, stored AppPrefs values and the Glance widget's
 * state. A BackendStandIn is started before each test and stopped after it, so a push whose image
 * URL points at backend.url can be loaded. Each notification's PendingIntent is unwrapped through
 * its shadow's saved intent to check the activity, action and extras a tap would open.
 */
package com.pritabex.dartnbiot.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.work.Configuration
import androidx.work.WorkManager
import com.pritabex.dartnbiot.widget.WidgetMain
import kotlinx.coroutines.runBlocking
import com.google.firebase.messaging.RemoteMessage
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.backend.BackendStandIn
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.PushTokenManager
import com.talrevia.mapsdk.Yd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own freshly
     * set-up service.
     */
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
    /**
     * Posted notifications are read back from this shadow by the id the service used.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun startBackend() {
        backend = BackendStandIn.startForApp()
    }

    @After
    fun stopBackend() = backend.stop()

    // As FCM delivers it: the data map of a message.
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("000000000000@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * Only broadcasts with this action count, so single() in a test asserts that the push sent
     * exactly one result broadcast.
     */
    private fun broadcasts() = shadowOf(app).broadcastIntents.filter { it.action == "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT" }

    @Test
    fun newTokenIsKeptForRegistration() {
        service.onNewToken("token-from-fcm")
        // The token handed to onNewToken must be readable straight away from
        // PushTokenManager.token.
        assertEquals("token-from-fcm", PushTokenManager.token)
    }

    @Test
    fun shockPushSetsTheBadgeAndOpensTheShockOnTheMap() {
        // Code 10000 with serviceType 2: the result's shock_count "7" becomes the badge count, and
        // the notification is posted under id 10000 rather than 0.
        push("code" to "10000", "message" to "Shock detected", "serviceType" to "2",
            "result" to """{"logId":"L7","uuid":"U1","shock_count":"7"}""")

        assertEquals("7", Yd.getInstance().getCount())
        val shown = notifications.getNotification(10000)
        assertEquals(MyFirebaseMessagingService.CHANNEL_ID_SEC_SHOCK, shown.channelId)
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Shock detected", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The shadow of the contentIntent gives back the Intent wrapped in the PendingIntent.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component?.className)
        assertEquals("com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP_CLEAR", opens.action)
        assertEquals("L7", opens.getStringExtra("logId"))
        assertEquals("U1", opens.getStringExtra("uuid"))
        assertEquals("10000", broadcasts().single().getStringExtra("code"))
    }

    @Test
    fun shockPushForTheWidgetsDashCamCountsOnTheWidget() {
        // An executor that runs each task on the calling thread lets work enqueued by the push run
        // without a scheduler.
        WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(app, WidgetMain::class.java) }
        // Installing a WidgetMain provider and binding widget id 7 gives GlanceAppWidgetManager a
        // glance id to find at the next line.
        shadowOf(AppWidgetManager.getInstance(app)).apply { addInstalledProvider(info); addBoundWidget(7, info) }
        val widget = GlanceAppWidgetManager(app).getGlanceIdBy(7)
        // The widget's stored uuid matches the push's uuid U1, which is the widget the push should
        // count on.
        AppPrefs.putString(app, AppPrefs.widgetUuidKey, "U1")
        push("code" to "10003", "message" to "Shock", "result" to """{"logId":"L8","uuid":"U1","shock_count":"4"}""")
        val deadline = System.currentTimeMillis() + 30_000
        fun count() = runBlocking { getAppWidgetState(app, PreferencesGlanceStateDefinition, widget) }[intPreferencesKey("app_widget_shock_count")]
        // The count reaches the widget state asynchronously, so it is polled every 50 ms for up to
        // 30 s before the final assert.
        while (count() != 4 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(4, count())
    }

    @Test
    fun broadcastOnlyCodePostsNothingAndStoresTheRegisteredBlackbox() {
        // Code 10011 posts no notification; its result's uuid and code come back as the
        // broadcast's uuid and resultCode extras and U2 becomes the stored uuid.
        push("code" to "10011", "message" to "registered", "result" to """{"uuid":"U2","ctn":"01012345678","code":"0000","msg":"ok"}""")

        assertTrue(notifications.allNotifications.isEmpty())
        val sent = broadcasts().single()
        // The broadcast is limited to the app's own package.
        assertEquals(app.packageName, sent.`package`)
        assertEquals("U2", sent.getStringExtra("uuid"))
        assertEquals("0000", sent.getStringExtra("resultCode"))
        assertEquals("U2", AppPrefs.getString2(app, AppPrefs.uuidKey))
    }

    @Test
    fun generalPushUsesTheGeneralChannelWithItsAction() {
        // A code with a transfer JSON instead of a result: the notification is posted under id 0
        // on the general channel, and the email from transfer becomes fmsEmail.
        push("code" to "40001", "message" to "Approve the move", "transfer" to """{"email":"a@b.c","ctn":"01000000000"}""")

        val shown = notifications.getNotification(0)
        assertEquals(MyFirebaseMessagingService.CHANNEL_ID_SEC, shown.channelId)
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals("com.pritabex.dartbhiot.ACTION_APPROVE_FMS_MOVE", opens.action)
        assertEquals("a@b.c", opens.getStringExtra("fmsEmail"))
        assertEquals("a@b.c", broadcasts().single().getStringExtra("fmsEmail"))
    }

    @Test
    fun unknownCodeIsDropped() {
        // A code outside the handled ones produces neither a notification nor a broadcast.
        push("code" to "99999", "message" to "?")
        assertTrue(notifications.allNotifications.isEmpty())
        assertTrue(broadcasts().isEmpty())
    }

    @Test
    fun pushWithAnImageShowsItAsABigPicture() {
        push("code" to "30001", "message" to "New event", "result" to """{"imgUrl":"${backend.url}media/event.png","linkUrl":"${backend.url}web/event"}""")

        // The notification is posted once Glide has loaded the image.
        val deadline = System.currentTimeMillis() + 10_000
        // Idling the main looper lets Glide's callbacks run; the loop waits in 20 ms steps for up
        // to 10 s.
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val shown = notifications.getNotification(0)
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals("com.pritabex.dartnbiot.ACTION_SHOW_LINK_URL", opens.action)
        assertEquals("${backend.url}web/event", opens.getStringExtra("linkUrl"))
    }

    @Test
    fun shockPushOfCode11000OpensTheShockOnTheMap() {
        // Code 11000 follows the same path as 10000: notification id 10000 and the shock map
        // action.
        push("code" to "11000", "message" to "Shock detected", "serviceType" to "2",
            "result" to """{"logId":"L9","uuid":"U1","shock_count":"1"}""")

        val opens = shadowOf(notifications.getNotification(10000).contentIntent).savedIntent
        assertEquals("com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP_CLEAR", opens.action)
        assertEquals("L9", opens.getStringExtra("logId"))
    }
}

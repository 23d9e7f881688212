/*
 * Exercises the Glance home-screen widget without a launcher. A widget with id 7 is bound through
 * Robolectric's AppWidgetManager shadow. Button presses are simulated by calling
 * ButtonClickAction.onAction with an action string, and results are read from the widget's Glance
 * preferences state or from the activity and toast the app produced. WidgetMain's update,
 * updateShockCount and onReceive are called directly. AppPrefs decides the sign-in and which
 * blackbox the widget belongs to, so each test calls signIn before acting.
 */
package com.pritabex.dartnbiot.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.work.Configuration
import androidx.work.WorkManager
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.backend.BackendStandIn
import com.talrevia.mapsdk.AppPrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectedAppWidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own backend.
     */
    private lateinit var backend: BackendStandIn
    /**
     * Glance's id for widget 7. state() and click() both use it to address the same widget.
     */
    private lateinit var glanceId: GlanceId

    @Before
    fun setUp() {
        backend = BackendStandIn.startForApp()
        // Glance runs its widget sessions as work; WorkManager stays set up from the first test on
        try {
            // The executor runs each task inline on the calling thread rather than on a pool.
            WorkManager.initialize(context, Configuration.Builder().setExecutor { it.run() }.build())
        } catch (alreadyInitialized: IllegalStateException) {
        }
        // one widget of the app on the home screen
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(context, WidgetMain::class.java) }
        shadowOf(AppWidgetManager.getInstance(context)).apply {
            addInstalledProvider(info)
            addBoundWidget(7, info)
        }
        // The id is looked up only after binding, once widget 7 exists in the shadow manager.
        glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(7)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Writes the token, the signed-in blackbox uuid and the widget's uuid. Passing a widgetUuid
     * other than DC-0001 makes the widget belong to a different blackbox than the signed-in one.
     */
    private fun signIn(widgetUuid: String) {
        AppPrefs.putString(context, AppPrefs.authTokenKey, "token")
        AppPrefs.putString(context, AppPrefs.uuidKey, "DC-0001")
        AppPrefs.putString(context, AppPrefs.widgetUuidKey, widgetUuid)
    }

    /**
     * getAppWidgetState is a suspend call; runBlocking waits for it and returns the Preferences
     * stored for glanceId.
     */
    private fun state(): Preferences = runBlocking { getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) }

    /**
     * Passes the action string under ButtonClickAction's parameter key, as a tap on a widget
     * button would. runBlocking waits for onAction to return.
     */
    private fun click(action: String) = runBlocking {
        ButtonClickAction().onAction(context, glanceId, actionParametersOf(ButtonClickAction.getWidgetActionKey() to action))
    }

    /**
     * nextStartedActivity also removes the intent, so each call sees the next start, or null if
     * nothing was started.
     */
    private fun startedActivity(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun refreshWritesTheWidgetBlackboxStatusFromTheBackend() {
        signIn("DC-0001")
        // With matching widget and signed-in uuids, a refresh fetches the blackbox status and
        // writes it into the widget state.
        click("android.appwidget.action.ACTION_REFRESH")
        val state = state()
        assertEquals("My car", state[stringPreferencesKey("app_widget_title")])
        assertEquals(2, state[intPreferencesKey("app_widget_shock_count")])
        // app_widget_refreshing false means the refresh has ended. The refresh time comes from the
        // clock, so only its HH:mm shape is checked, for example "09:05".
        assertEquals(false, state[booleanPreferencesKey("app_widget_refreshing")])
        assertTrue(state[stringPreferencesKey("app_widget_refresh_time")]!!.matches(Regex("\\d\\d:\\d\\d")))
    }

    @Test
    fun clicksOpenTheAppOnTheirScreen() {
        signIn("DC-0001")
        // Each widget action is paired with the value the started intent must carry in its
        // "action" extra. For ACTION_GO_APP, null means the extra must be absent, since
        // getStringExtra then returns null.
        mapOf(
            "android.appwidget.action.ACTION_GO_APP" to null,
            "android.appwidget.action.ACTION_NOT_PRO_PLUS" to "com.pritabex.dartbhiot.ACTION_WIDGET_CHANGE_BLACKBOX",
            "android.appwidget.action.ACTION_SHOCK" to "com.pritabex.dartbhiot.ACTION_WIDGET_SHOCK",
            "android.appwidget.action.ACTION_LIVE" to "com.pritabex.dartbhiot.ACTION_WIDGET_LIVE",
            "android.appwidget.action.ACTION_ONOFF" to "com.pritabex.dartbhiot.ACTION_WIDGET_BLACKBOX_OFF",
        ).forEach { (action, appAction) ->
            click(action)
            val intent = startedActivity()
            // The action string is the assertion message, so a failure names its case.
            assertNotNull(action, intent)
            assertEquals(action, appAction, intent!!.getStringExtra("action"))
        }
    }

    @Test
    fun aWidgetOfAnotherBlackboxOpensTheAppInsteadOfRefreshing() {
        // The widget belongs to DC-0002 while DC-0001 is signed in.
        signIn("DC-0002")
        click("android.appwidget.action.ACTION_REFRESH")
        assertNotNull(startedActivity())
        // No title in the state shows that the refresh wrote nothing to the widget.
        assertNull(state()[stringPreferencesKey("app_widget_title")])
    }

    @Test
    fun recordWhileRecordingOnlyTellsSo() {
        signIn("DC-0001")
        // For this blackbox the record-off action only raises the remote_record_now toast. The
        // null check confirms no activity was started.
        click("android.appwidget.action.ACTION_MANUAL_RECORD_OFF")
        assertEquals(context.getString(R.string.remote_record_now), ShadowToast.getTextOfLatestToast())
        assertNull(startedActivity())
    }

    @Test
    fun appUpdatesCarryTheSettingsAndShockCountIntoTheWidget() {
        signIn("DC-0001")
        AppPrefs.putString(context, AppPrefs.widgetFadeKey, "40")
        AppPrefs.putString(context, AppPrefs.widgetBtn1Key, "VOICE")
        // update returns a job, and join waits for it so the state is written before it is read.
        runBlocking { WidgetMain().update(context).join() }
        var state = state()
        assertEquals(true, state[booleanPreferencesKey("app_widget_logged_in")])
        assertEquals(true, state[booleanPreferencesKey("app_widget_available")])
        assertEquals("DC-0001", state[stringPreferencesKey("app_widget_blackbox_uuid")])
        // The fade "40" is read back as background alpha 0.6, which is 1 - 40/100. The float is
        // compared with a 0.001 tolerance.
        assertEquals(0.6F, state[floatPreferencesKey("app_widget_background_alpha")]!!, 0.001F)
        assertEquals("VOICE", state[stringPreferencesKey("app_widget_button_1")])

        // updateShockCount writes the given count into the state directly.
        runBlocking { WidgetMain().updateShockCount(context, 5).join() }
        assertEquals(5, state()[intPreferencesKey("app_widget_shock_count")])

        // signing out resets the app's preferences, and the widget forgets the blackbox
        AppPrefs.resetPrefs(context)
        runBlocking { WidgetMain().update(context).join() }
        state = state()
        assertEquals(false, state[booleanPreferencesKey("app_widget_logged_in")])
        // After sign-out these keys are removed, not set to false, so the test checks that they
        // are absent.
        assertFalse(state.contains(stringPreferencesKey("app_widget_blackbox_uuid")))
        assertFalse(state.contains(booleanPreferencesKey("app_widget_available")))
    }

    @Test
    fun aRemoteResultBroadcastRefreshesEveryWidget() {
        signIn("DC-0001")
        // onReceive is called directly with the result action and its code extra. The refresh it
        // starts is not tied to any job the test can join.
        WidgetMain().onReceive(context, Intent("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT").putExtra("code", "10501"))
        // Polls every 50 ms for up to 10 seconds. If the deadline passes, the assertion below
        // reports the failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (state()[stringPreferencesKey("app_widget_title")] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals("My car", state()[stringPreferencesKey("app_widget_title")])
    }
}

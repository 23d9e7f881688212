/*
 * Tests SettingsActivity against the backend, mostly opened directly with the extras My menu
 * passes and once through MainActivity's My menu tab. until advances the main looper's clock in 20
 * ms steps while polling a condition, and clickOn waits for a label before clicking it.
 * Server-side effects are read back with Windows.call from the settings endpoint through onServer,
 * or from the my-menu endpoint. opened and main remember the controllers, so closeThePage can tear
 * them down and drain pending frames. The widget test binds one Glance widget through the shadow
 * AppWidgetManager and reads its stored Preferences.
 */
package com.pritabex.dartnbiot.presentation.settings

import android.Manifest
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.widget.WidgetMain
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.MyMenuResponse
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.toDeviceState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The settings page against the stand-in: J61s push toggle, J62s permission settings, J63s viewer app, J64s widget transparency and buttons, J65s terms, information provider and app version, J66s FMS link and map-point revoke.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        // POST_NOTIFICATIONS is granted before every test; one test denies it again to reach the
        // permission path.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /**
     * Only the last SettingsActivity and MainActivity controllers are kept; each test builds at
     * most one of each.
     */
    private var opened: ActivityController<SettingsActivity>? = null
    private var main: ActivityController<MainActivity>? = null

    /**
     * Closes the page and runs the frames still due: a Compose frame left pending when the test ends is dropped with
     * the looper's queue, and Compose then waits for it in the next test of the JVM (no screen there changes again).
     */
    @After
    fun closeThePage() {
        opened?.pause()?.stop()?.destroy()
        // MainActivity was already paused and stopped in openFromMain, so only destroy remains.
        main?.destroy()
        // One second of looper time runs after teardown, so frames still pending execute here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Opened as My menu opens it (MainActivity.openSettings). */
    private fun open(fmsConnectYn: String = "N", myMenuInfo: MyMenuInfo? = null): SettingsActivity {
        val intent = Intent(app, SettingsActivity::class.java)
            .putExtra("fmsConnectYn", fmsConnectYn)
            .putExtra("myMenuInfo", myMenuInfo)
            .putExtra("fromActivity", "main")
        // The controller is stored before setup, so closeThePage can still destroy it if setup or
        // the later wait throws.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).also { opened = it }.setup().get()
        // The terms entry marks the settings list as rendered.
        until { app.getString(R.string.conre_settings_terms) in Windows.texts() }
        return settings
    }

    /** Opened as a user does: My menu's settings entry in MainActivity, which then waits beneath. */
    private fun openFromMain(): SettingsActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { main = it }.setup()
        until { "My car" in Windows.texts() }
        clickOn(app.getString(R.string.title_my_menu))
        clickOn(app.getString(R.string.conre_settings))
        until { shadowOf(controller.get()).peekNextStartedActivity() != null }
        // Main is paused and stopped before Settings is set up, as when a started activity covers
        // it.
        controller.pause().stop()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(controller.get()).nextStartedActivity).also { opened = it }.setup().get()
        until { app.getString(R.string.conre_settings_terms) in Windows.texts() }
        return settings
    }

    /** Runs the main looper and its clock (Compose frames come on the clock) until [done] holds, for at most a minute. */
    private fun until(done: () -> Boolean) {
        // The deadline is wall-clock time; each pass advances the looper clock 20 ms, then sleeps
        // 5 ms so work off the main thread can progress.
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        // done is checked once more, so a condition met on the last pass still passes; the failure
        // message lists the texts on screen.
        if (!done()) throw AssertionError("timed out; the screen shows ${Windows.texts()}")
    }

    private fun clickOn(text: String) {
        until { text in Windows.texts() }
        // The text is the assertion message, naming the label that could not be clicked.
        assertTrue(text, Windows.click(text))
    }

    /** The settings the server holds for the dash cam, under the names the app reads them by. */
    private fun onServer(): JsonObject =
        Json.parseToJsonElement(Windows.call("${backend.url}app/config/settings?uuid=DC-0001")).jsonObject.getValue("result").jsonObject

    @Test
    fun aPushToggleIsStoredAndSent() {
        // Stored as N first, so the click must flip the value to Y.
        AppPrefs.putString(app, AppPrefs.parkingWarningNotiKey, "N")
        open()
        // clickAfter clicks the control following the label, the toggle itself.
        assertTrue(Windows.clickAfter(app.getString(R.string.setting_push_warning)))
        assertEquals("Y", AppPrefs.getString2(app, AppPrefs.parkingWarningNotiKey))
        // The server value is polled, since it may update after the local store does.
        until { onServer()["parkingWarningPushYn"]?.jsonPrimitive?.content == "Y" }
    }

    /**
     * Walks the view tree depth-first and collects every WebView; the terms test reads their
     * loaded urls.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theInformationProviderTextShows() {
        open()
        clickOn(app.getString(R.string.conre_settings_info_provider))
        until { app.getString(R.string.conre_settings_info_provider_content) in Windows.texts() }
    }

    @Test
    fun theOpenSourceLicensesShowTheBundledText() {
        open()
        clickOn(app.getString(R.string.conre_settings_open_source_license))
        // The licenses text is matched by its opening words only.
        until { Windows.texts().any { it.startsWith("Open source licenses\n\nThis app uses") } }
    }

    @Test
    fun aToggleWithoutTheNotificationPermissionLeadsToTheAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val settings = open()
        assertTrue(Windows.clickAfter(app.getString(R.string.setting_push_warning)))
        // With the permission denied, the toggle requests exactly POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(settings).lastRequestedPermission.requestedPermissions.toList())
        // the member refuses it in the system's dialog
        settings.onRequestPermissionsResult(0, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        clickOn(app.getString(R.string.conre_go_permission_settings))
        val started = shadowOf(settings).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // The app-details settings screen is opened for this app's package.
        assertEquals("package:${app.packageName}", started.dataString)
    }

    @Test
    fun theViewerBannerOpensTheViewerAppOrElseItsStorePage() {
        // The viewer app's package id, read from resources.
        val pkg = app.getString(R.string.dashcam_pakcage_name)
        val settings = open()
        clickOn(app.getString(R.string.conre_viewer_app_banner_2))
        // With no such package installed, the banner opens the store page for that id.
        val store = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=$pkg", store.dataString)
        // with the viewer app installed
        val viewer = ComponentName(pkg, "$pkg.MainActivity")
        // An activity with a MAIN/LAUNCHER filter is registered for the package, so the second
        // click finds and starts it directly.
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        clickOn(app.getString(R.string.conre_viewer_app_banner_2))
        assertEquals(viewer, shadowOf(settings).nextStartedActivity.component)
    }

    /** One widget of the app on the home screen, for the dash cam signed in. */
    private fun aWidget(): GlanceId {
        try {
            // WorkManager may already be initialised by an earlier test in the JVM, which throws
            // IllegalStateException; that case is ignored. The executor runs work inline.
            WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        } catch (alreadyInitialized: IllegalStateException) {
        }
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(app, WidgetMain::class.java) }
        shadowOf(AppWidgetManager.getInstance(app)).apply {
            addInstalledProvider(info)
            // Binds widget id 7 to the app's WidgetMain provider in the shadow AppWidgetManager.
            addBoundWidget(7, info)
        }
        // The widget's own uuid key is set to the signed-in dash cam.
        AppPrefs.putString(app, AppPrefs.widgetUuidKey, "DC-0001")
        // getGlanceIdBy maps app widget id 7 to the Glance id whose state the test reads.
        return GlanceAppWidgetManager(app).getGlanceIdBy(7)
    }

    /**
     * Reads this widget's Glance Preferences state, blocking until the read completes.
     */
    private fun GlanceId.state(): Preferences = runBlocking { getAppWidgetState(app, PreferencesGlanceStateDefinition, this@state) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWidgetsTransparencyAndButtonsAreSavedAndTheWidgetUpdated() {
        val widget = aWidget()
        val settings = openFromMain()
        clickOn(app.getString(R.string.conre_settings_widget))
        clickOn(app.getString(R.string.conre_settings_widget_transparency))
        until { "0%" in Windows.texts() }
        // slide sets the slider to 60, shown as 60%.
        assertTrue(Windows.slide(60f))
        until { "60%" in Windows.texts() }
        // Screens.png saves an image of the page; NATIVE graphics mode on this test lets it render
        // real pixels.
        Screens.png(settings, "widget-transparency")
        clickOn(app.getString(R.string.confirm))
        until { app.getString(R.string.conre_settings_widget_transparency_complete) in Windows.texts() }
        // 60% transparency is stored as background alpha 0.4 (1 − 0.60). It is compared within
        // 0.001 as a float, and 0 is taken while the key is absent.
        until { abs((widget.state()[floatPreferencesKey("app_widget_background_alpha")] ?: 0f) - 0.4f) < 0.001f }
        // The server keeps the transparency as the string 60 in widgetInfo.fade.
        assertEquals("60", onServer().getValue("widgetInfo").jsonObject["fade"]?.jsonPrimitive?.content)

        clickOn(app.getString(R.string.conre_settings_widget_buttons))
        clickOn(app.getString(R.string.live))
        // one looper task at a time while the dropdown's popup is open: its frames follow one another without end, so idleFor would not return
        repeat(100) { shadowOf(Looper.getMainLooper()).runOneTask() }
        // Live, the first button's label, opened the dropdown; Voice is picked from it.
        assertTrue(Windows.click(app.getString(R.string.voice)))
        repeat(100) { shadowOf(Looper.getMainLooper()).runOneTask() }
        clickOn(app.getString(R.string.confirm))
        // The widget state's first button key is polled until it reads VOICE.
        until { widget.state()[stringPreferencesKey("app_widget_button_1")] == "VOICE" }
        // The server's btns list holds the three buttons in order, with VOICE first.
        assertEquals(listOf("VOICE", "ONOFF", "RECORD"), onServer().getValue("widgetInfo").jsonObject.getValue("btns").jsonArray.map { it.jsonPrimitive.content })
    }

    @Test
    fun aTermOpensItsPageFromTheTermsList() {
        val settings = open()
        clickOn(app.getString(R.string.conre_settings_terms))
        clickOn("Location information terms")
        // The term's page is confirmed through the shadow WebView's last loaded url,
        // web/terms/T-02.
        until { webViews(settings.window.decorView).any { shadowOf(it).lastLoadedUrl == "${backend.url}web/terms/T-02" } }
    }

    @Test
    fun theAppVersionShowsWithTheNewVersionNotice() {
        // what My menu stores of the latest version before it opens the settings (saveMyMenuPrefs)
        AppPrefs.putString(app, AppPrefs.appVersionKey, "1.2.0")
        open()
        clickOn(app.getString(R.string.conre_settings_app_version))
        // The version 1.0.0 must show alongside the stored 1.2.0 and the upgrade message.
        until { listOf("1.0.0", "1.2.0", app.getString(R.string.dialog_upgrade_message)).all { it in Windows.texts() } }
    }

    @Test
    fun theFleetServiceLinkIsRevoked() {
        // The link is created directly on the server with type C, so the page opens with a link to
        // revoke.
        Windows.call("${backend.url}members/fms/approve", """{"type":"C"}""")
        assertTrue(backend.isFmsApproved())
        open(fmsConnectYn = "Y")
        clickOn(app.getString(R.string.conre_disconnect))
        // Polled until the server reports the link gone.
        until { !backend.isFmsApproved() }
        assertEquals("D", backend.received.last { it.first == "POST members/fms/approve" }.second["type"]?.jsonPrimitive?.content)
    }

    private fun myMenuOnServer(): MyMenuInfo =
        Json { ignoreUnknownKeys = true }.decodeFromString(MyMenuResponse.serializer(), Windows.call("${backend.url}app/config/mymenu")).result.toDeviceState()

    @Test
    fun theMapPointServiceIsRevokedAfterConfirming() {
        // Starts the wallet on the server, so the fetched my-menu has the reward started.
        Windows.call("${backend.url}app/wallet/start", "{}")
        val myMenu = myMenuOnServer()
        assertTrue(myMenu.rewardInfo.isStartReward)
        open(myMenuInfo = myMenu)
        clickOn(app.getString(R.string.conre_revoke))
        clickOn(app.getString(R.string.conre_stop_use))
        // The revoke is confirmed by re-fetching my-menu from the server until the reward is no
        // longer started.
        until { !myMenuOnServer().rewardInfo.isStartReward }
    }
}

package com.pritabex.dartnbiot.presentation.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Windows
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.MyMenuResponse
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.toDeviceState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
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

/** The settings page (J61s push toggle stored and sent, J65s information-provider text) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /** Opened as My menu opens it (MainActivity.openSettings). */
    private fun open(fmsConnectYn: String = "N", myMenuInfo: MyMenuInfo? = null): SettingsActivity {
        val intent = Intent(app, SettingsActivity::class.java)
            .putExtra("fmsConnectYn", fmsConnectYn)
            .putExtra("myMenuInfo", myMenuInfo)
            .putExtra("fromActivity", "main")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        awaitOnMainLooper { app.getString(R.string.conre_settings_terms) in Windows.texts() }
        return settings
    }

    private fun clickOn(text: String) {
        awaitOnMainLooper { text in Windows.texts() }
        assertTrue(text, Windows.click(text))
    }

    /** The settings the server holds for the dash cam, under the names the app reads them by. */
    private fun onServer(): JsonObject =
        Json.parseToJsonElement(Windows.call("${backend.url}app/config/settings?uuid=DC-0001")).jsonObject.getValue("result").jsonObject

    @Test
    fun aPushToggleIsStoredAndSent() {
        AppPrefs.putString(app, AppPrefs.parkingWarningNotiKey, "N")
        open()
        assertTrue(Windows.clickAfter(app.getString(R.string.setting_push_warning)))
        assertEquals("Y", AppPrefs.getString2(app, AppPrefs.parkingWarningNotiKey))
        awaitOnMainLooper { onServer()["parkingWarningPushYn"]?.jsonPrimitive?.content == "Y" }
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theInformationProviderTextShows() {
        open()
        clickOn(app.getString(R.string.conre_settings_info_provider))
        awaitOnMainLooper { app.getString(R.string.conre_settings_info_provider_content) in Windows.texts() }
    }

}

package com.pritabex.dartnbiot.presentation.shockhistory

import android.content.Intent
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.MainDongleInfo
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

/** One shock event opened from its push (J41s: the event's images and place, remote play sent to the dash cam). */
@RunWith(RobolectricTestRunner::class)
class ShockHistoryDetailActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    @Test
    fun theShockPushOpensTheEventAndRemotePlayReachesTheDashCam() {
        val push = Intent(app, MainActivity::class.java)
            .putExtra("action", "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP")
            .putExtra("uuid", "DC-0001")
            .putExtra("logId", "S-301")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        awaitOnMainLooper { shadowOf(main).peekNextStartedActivity()?.component?.className == ShockHistoryDetailActivity::class.java.name }
        val open = shadowOf(main).nextStartedActivity
        assertEquals("S-301", open.getStringExtra("logId"))
        assertEquals("push", open.getStringExtra("fromActivity"))
        assertEquals("DC-0001", open.getSerializableExtra("mainDongle", MainDongleInfo::class.java)!!.uuid)

        val detail = Robolectric.buildActivity(ShockHistoryDetailActivity::class.java, open).setup().get()
        awaitOnMainLooper { Screens.texts(detail).any { "Gangnam-daero 396" in it } }
        assertTrue(Screens.texts(detail).any { it.endsWith("media/DC-0001/S-301-f.png") })
        assertTrue(Screens.click(detail, "Show live"))
        awaitOnMainLooper { backend.remotePlays.isNotEmpty() }
        assertEquals("S-301", backend.remotePlays.single()["seq"]?.jsonPrimitive?.content)
    }
}

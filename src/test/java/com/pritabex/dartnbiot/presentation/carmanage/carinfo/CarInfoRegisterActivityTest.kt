package com.pritabex.dartnbiot.presentation.carmanage.carinfo

import android.content.Intent
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The car-info prompt after the app start (J8; the start routes here, see CertificationActivityTest): confirm sends it, then Main. */
@RunWith(RobolectricTestRunner::class)
class CarInfoRegisterActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun promptFromTheStartSendsTheCarInfoAndOpensMain() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        // as SplashActivity starts it
        val intent = Intent(app, CarInfoRegisterActivity::class.java).putExtra("fromActivity", "splash")
        val prompt = Robolectric.buildActivity(CarInfoRegisterActivity::class.java, intent).setup().get()
        awaitOnMainLooper { "Register car info" in Screens.texts(prompt) }
        // the number is left empty: the app's car-number patterns are blank in the source, so no typed number passes
        assertTrue(Screens.click(prompt, "OK"))
        awaitOnMainLooper { prompt.isFinishing }

        assertEquals("", backend.memberUpdates.single()["carNumber"]?.jsonPrimitive?.content)
        assertEquals(MainActivity::class.java.name, shadowOf(prompt).nextStartedActivity.component?.className)
    }
}

/*
 * Builds TermsAgreeActivity with a plain intent and a stored auth token, agrees to all terms and
 * confirms. It then checks what backend recorded and that the activity hands back to
 * SplashActivity. The steps must wait for the terms list to load and idle the looper after Agree
 * to all, so OK reacts to the new state. They then wait for the activity to finish before reading
 * any result.
 */
package com.pritabex.dartnbiot.presentation.terms

import android.content.Intent
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** New terms agreement (J4): the new terms are listed, the agreed ones sent, then the start goes on. */
@RunWith(RobolectricTestRunner::class)
class TermsAgreeActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun agreedTermsAreSentAndTheStartGoesOn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        // as SplashActivity starts it when the app start says new terms are up
        val terms = Robolectric.buildActivity(TermsAgreeActivity::class.java, Intent(app, TermsAgreeActivity::class.java)).setup().get()
        awaitOnMainLooper { Screens.texts(terms).any { it.contains("Marketing information") } }
        assertTrue(Screens.click(terms, "Agree to all"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Screens.click(terms, "OK"))
        // isFinishing turns true once OK is handled, so the recorded agreement and the started
        // activity are complete when read.
        awaitOnMainLooper { terms.isFinishing }

        // Each of the three terms is recorded with Y, as Agree to all selects them all.
        assertEquals(mapOf("T-01" to "Y", "T-02" to "Y", "T-03" to "Y"), backend.agreedTerms.toMap())
        assertEquals(SplashActivity::class.java.name, shadowOf(terms).nextStartedActivity.component?.className)
    }
}

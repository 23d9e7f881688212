/*
 * Signs a member in through AppPrefs, opens WalletTermsActivity under Robolectric and waits for
 * the service terms to appear. It then presses all-agree, then confirm, and checks two things: the
 * result code the activity finishes with, and the termsList in the last members/modify POST the
 * backend received. signIn runs before each test, so the client key, token and uuid are stored
 * before the activity is built.
 */
package com.pritabex.dartnbiot.presentation.wallet.terms

import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.MenuWindows
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonArray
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

/** The wallet service's terms page (J54's terms step): agreeing sends the terms and closes with 997, which reloads the wallet. */
@RunWith(RobolectricTestRunner::class)
class WalletTermsActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // FirebaseApp is set up for the test application before any activity is started.
        FirebaseApp.initializeApp(app)
        // The client key comes from the backend, so the app and the backend use the same key.
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    @Test
    fun agreeingToTheTermsSendsThemAndClosesWith997() {
        val activity = Robolectric.buildActivity(WalletTermsActivity::class.java).setup().get()
        // The terms arrive asynchronously after setup, so the test polls until their text is on
        // screen.
        MenuWindows.await { "Service terms" in Screens.texts(activity) }
        assertTrue(Screens.click(activity, app.getString(R.string.all_agree)))
        // Running the pending main-looper tasks lets the all-agree click take effect before
        // confirm is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(Screens.click(activity, app.getString(R.string.confirm)))
        // Finishing follows the activity's own asynchronous work, so the test polls instead of
        // checking at once.
        MenuWindows.await { activity.isFinishing }
        assertEquals(997, shadowOf(activity).resultCode)
        // the wallet point terms and the referral code terms, agreed; the member's other terms are not sent
        val sent = backend.received.last { it.first == "POST members/modify" }.second["termsList"]!!.jsonArray.map { it.jsonObject }
        assertEquals(listOf("T-11" to "Y", "T-12" to "Y"), sent.map { it["termsId"]!!.jsonPrimitive.content to it["termsYn"]!!.jsonPrimitive.content })
    }
}

/*
 * Starts InputBarcodeActivity for a signed-in member, types a serial number and an open code into
 * its first two fields and taps OK, then checks the backend received them joined into one barcode.
 * A SEND_BROADCAST_RESULT broadcast with code 10025 must then finish the screen with RESULT_OK and
 * the ctn handed back.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import android.app.Activity
import android.content.Intent
import com.pritabex.dartnbiot.SignedInMember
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

/** Direct barcode input (J47b): serial number and open code sent as one barcode, the dash cam's push 10025 closes the screen. */
@RunWith(RobolectricTestRunner::class)
class InputBarcodeActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    @Test
    fun serialNumberAndOpenCodeAreSentAndTheOpenedLineIsHandedBack() {
        val activity = Robolectric.buildActivity(InputBarcodeActivity::class.java).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("OK") }
        println("J47b texts: " + SignedInMember.texts(activity))
        assertTrue(SignedInMember.type(activity, 0, "NBQ1-0002"))
        assertTrue(SignedInMember.type(activity, 1, "1234"))
        assertTrue(SignedInMember.tap(activity, "OK"))
        SignedInMember.waitFor(activity) { backend.barcodeRequests.isNotEmpty() }
        // "NBQ1-0002" and "1234" arrive joined by "XX" as a single barcode, and the backend
        // recorded no other.
        assertEquals(listOf("NBQ1-0002XX1234"), backend.barcodeRequests.toList())
        app.sendBroadcast(Intent("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT").setPackage(app.packageName)
            .putExtra("code", "10025").putExtra("resultCode", "0").putExtra("resultMsg", "ok").putExtra("ctn", "01087654321"))
        // isFinishing turns true once finish() is called, before the activity is destroyed.
        SignedInMember.waitFor(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The ctn from the broadcast is handed back unchanged as the result's ctn extra.
        assertEquals("01087654321", shadowOf(activity).resultIntent.getStringExtra("ctn"))
    }
}

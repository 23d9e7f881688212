/*
 * Drives MembershipBarcodeActivity twice: once with a barcode number in the intent extra, and once
 * with no extra after a number is written to AppPrefs under couponBcNumKey. Each test builds the
 * activity through its full lifecycle setup. It then reads the rendered texts via Screens and the
 * window attributes.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import android.content.Intent
import android.view.WindowManager
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.Screens
import com.talrevia.mapsdk.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The membership barcode (J75): the number from the extra or the stored one, shown in groups of four, at full brightness, kept out of screenshots. */
@RunWith(RobolectricTestRunner::class)
class MembershipBarcodeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun firebase() {
        FirebaseApp.initializeApp(app)
    }

    /**
     * setup() runs create, start and resume, so the window attributes and the shown texts are in
     * place before any assertion reads them.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(MembershipBarcodeActivity::class.java, intent).setup().get()

    @Test
    fun barcodeFromTheExtraIsShownBrightAndSecure() {
        val activity = start(Intent(app, MembershipBarcodeActivity::class.java).putExtra("barcodeNumber", "1234567890"))
        // Ten digits split as 1234, 5678 and 90: groups of four joined by two spaces, with the
        // last group keeping the remainder.
        assertTrue("1234  5678  90" in Screens.texts(activity))
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.window.attributes.screenBrightness)
        // The flags are masked with FLAG_SECURE; a nonzero result means the bit is set on the
        // window.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun withoutTheExtraTheStoredNumberIsShown() {
        // The number is written before the activity is built, and no extra is passed; its eight
        // digits form exactly two full groups.
        AppPrefs.putString(app, AppPrefs.couponBcNumKey, "55556666")
        val activity = start(Intent(app, MembershipBarcodeActivity::class.java))
        assertTrue("5555  6666" in Screens.texts(activity))
    }
}

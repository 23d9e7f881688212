/*
 * Tests the store registration screen, with the member signed in first. A product barcode and a
 * store QR are each obtained by tapping a button. The button must launch BarcodeScanActivity for a
 * result, and a "scanResult" extra is then dispatched back through the activity result registry.
 * The register button starts disabled and must become enabled only after both scans. The store
 * name shown is derived from the QR text. Registering finishes the screen with RESULT_OK, the
 * barcode as "prdcd" and the full QR text as "qr".
 */
package com.pritabex.dartnbiot

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Store registration (J66): the product barcode and the agency's QR scanned through BarcodeScanActivity, then handed back. */
@RunWith(RobolectricTestRunner::class)
class ProductRegStoreActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    /** Taps [button], checks it opened the scanner and hands the scanner's result back. */
    private fun scanWith(activity: androidx.activity.ComponentActivity, button: Int, scanned: String) {
        activity.findViewById<View>(button).performClick()
        // The launch is only recorded, so the scanner itself never runs; its request code routes
        // the faked result to this button's callback.
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BarcodeScanActivity::class.java.name, scan.intent.component?.className)
        activity.activityResultRegistry.dispatchResult(scan.requestCode, Activity.RESULT_OK, Intent().putExtra("scanResult", scanned))
    }

    @Test
    fun scannedCodeAndStoreQrAreRegistered() {
        val activity = Robolectric.buildActivity(ProductRegStoreActivity::class.java, Intent(app, ProductRegStoreActivity::class.java)).setup().get()
        // Nothing has been scanned yet, so registering must not be possible.
        assertFalse(activity.findViewById<View>(R.id.register_button).isEnabled)
        scanWith(activity, R.id.barcode_scan_button, "PRD-0003")
        scanWith(activity, R.id.qr_scan_button, "Shop / 12 / A")
        // The QR "Shop / 12 / A" is shown as "Store: Shop", its text before the first " / ".
        assertEquals("Store: Shop", activity.findViewById<TextView>(R.id.store_name_text).text.toString())
        assertTrue(activity.findViewById<View>(R.id.register_button).isEnabled)
        activity.findViewById<View>(R.id.register_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("PRD-0003", shadowOf(activity).resultIntent.getStringExtra("prdcd"))
        // The QR goes back whole, not just the store part shown on screen.
        assertEquals("Shop / 12 / A", shadowOf(activity).resultIntent.getStringExtra("qr"))
    }
}

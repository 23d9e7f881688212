/*
 * Each test signs in, starts BlackboxRegActivity and dismisses its legal responsibility notice
 * with OK, then registers a dash cam by a typed number or by a barcode fed into the screen's
 * DecoratedBarcodeView, or denies the camera. The dash cam's answer is a SEND_BROADCAST_RESULT
 * broadcast to the app's package, the same action the messaging service sends, followed by 200 ms
 * of main looper time. Progress on the server side is read from the dongle list fetched through
 * BlackboxManageViewModel and from the barcodes the backend recorded.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.pritabex.dartnbiot.SignedInMember
import com.talrevia.mapsdk.BlackboxManageViewModel
import com.talrevia.mapsdk.DongleListInfo
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Blackbox registration: by module number (J45, "0000" then push 10011), by a scanned barcode
 * (J46b, OPEN then push 10025), the legal notice and the permission-denied popup (J48b).
 */
@RunWith(RobolectricTestRunner::class)
class BlackboxRegActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    /** Starts the screen and confirms the legal responsibility notice it opens with. */
    private fun start(): BlackboxRegActivity {
        val activity = Robolectric.buildActivity(BlackboxRegActivity::class.java).setup().get()
        // The notice is waited for, confirmed and waited out, so later taps and typing do not land
        // on it.
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("You are responsible for how the dash cam and its recordings are used.") }
        assertTrue(SignedInMember.tap(activity, "OK"))
        SignedInMember.waitFor(activity) { !SignedInMember.texts(activity).contains("You are responsible for how the dash cam and its recordings are used.") }
        return activity
    }

    private fun push(code: String, vararg extras: Pair<String, String>) {
        val intent = Intent("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT").setPackage(app.packageName).putExtra("code", code)
        // Each pair becomes a string extra of the broadcast.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        app.sendBroadcast(intent)
        // 200 ms of main looper time lets the receiver and any delayed UI work run before the test
        // checks the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    private fun registeredUuids(): List<String> {
        var info: DongleListInfo? = null
        // The callback sets info before the job completes; waitFor with no activity polls until
        // then, and info!! fails if the callback never ran.
        val job = BlackboxManageViewModel().requestDongleList("DC-0001") { info = it }
        SignedInMember.waitFor(null) { job.isCompleted }
        return info!!.dongles.map { it.uuid }
    }

    @Test
    fun registrationByModuleNumberEndsWithTheDevicesPush() {
        val activity = start()
        println("J45 texts: " + SignedInMember.texts(activity))
        assertTrue(SignedInMember.type(activity, 0, "01087654321"))
        assertTrue(SignedInMember.tap(activity, "Request verification"))
        // The typed number is registered on the backend as DC-0002 before the dash cam's push is
        // sent.
        SignedInMember.waitFor(activity) { "DC-0002" in registeredUuids() }
        // Code 10011 with no extras must finish the screen with RESULT_OK.
        push("10011")
        SignedInMember.waitFor(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun scannedBarcodeOfAnUnregisteredDashCamOpensItAndItsPushNamesTheLine() {
        val activity = start()
        assertTrue(SignedInMember.tap(activity, "Register by barcode"))
        // barcodeView is a by-lazy property, which Kotlin keeps in a barcodeView$delegate field;
        // reading its value creates the view if needed.
        val view = BlackboxRegActivity::class.java.getDeclaredField("barcodeView\$delegate").apply { isAccessible = true }
            .get(activity).let { (it as Lazy<*>).value as DecoratedBarcodeView }
        SignedInMember.scan(view, "NBQ1-0002")
        SignedInMember.waitFor(activity) { "NBQ1-0002" in backend.barcodeRequests }
        // Code 10025 with resultCode "0" must open a popup that names the ctn.
        push("10025", "resultCode" to "0", "resultMsg" to "ok", "ctn" to "01087654321")
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).any { "Registered: 01087654321" in it } }
        println("J46b texts: " + SignedInMember.texts(activity))
        assertTrue(SignedInMember.tap(activity, "OK"))
        // With the popup closed, the number page shows its notice ("Barcode scanned.", under 19 characters).
        SignedInMember.waitFor(activity) {
            // Both must hold at once: the popup's text is gone and the number page shows its
            // notice.
            SignedInMember.texts(activity).let { t -> t.none { "Registered" in it } && t.any { "Barcode scanned." in it } }
        }
    }

    @Test
    fun deniedCameraOffersThePermissionSettings() {
        val activity = start()
        assertTrue(SignedInMember.tap(activity, "Register by barcode"))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        // The permission result is delivered directly with CAMERA denied, as the system would
        // after the user refuses.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("Permission denied. Allow it in settings.") }
        assertTrue(SignedInMember.tap(activity, "Open permission settings"))
        // The settings button must open the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}

/*
 * Tests the generic barcode scanner screen under Robolectric, with the seeded member signed in
 * before each test. One test grants the camera permission, builds the activity and feeds a decoded
 * barcode straight into the scanner view's result handler through SignedInMember.scan. It then
 * expects the screen to finish with RESULT_OK and the text in the "scanResult" extra. The other
 * test refuses the camera twice around a recreate and expects exactly one CustomDialog whose
 * positive button reads access_accept.
 */
package com.pritabex.dartnbiot

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.pritabex.dartnbiot.dialog.CustomDialog
import com.journeyapps.barcodescanner.DecoratedBarcodeView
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

/** The generic barcode scanner (J67): with the camera allowed, a decoded barcode goes back as "scanResult". */
@RunWith(RobolectricTestRunner::class)
class BarcodeScanActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    @Test
    fun decodedBarcodeIsHandedBack() {
        // Granted before the activity is built, so that the permission is already in place when
        // setup() runs its lifecycle.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(BarcodeScanActivity::class.java).setup().get()
        // scan() calls BarcodeView's private resultCallback with a CODE_128 result and then idles
        // the main looper, so the activity has already reacted when the asserts run.
        SignedInMember.scan(activity.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner), "PRD-0004")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("PRD-0004", shadowOf(activity).resultIntent.getStringExtra("scanResult"))
    }

    @Test
    fun aRefusedCameraAsksOnceWithItsButtonsAfterTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(BarcodeScanActivity::class.java).setup()
        fun refuse() {
            // Denial is delivered by calling the callback directly, as the system would after the
            // prompt is refused. Idling the looper lets any dialog fragment transaction commit.
            controller.get().onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
            shadowOf(Looper.getMainLooper()).idle()
        }
        refuse()
        // Recreate rebuilds the activity, and its fragment manager restores the dialog shown
        // before. The second refusal must therefore not add a copy, which the count of 1 checks.
        controller.recreate()
        refuse()
        val dialogs = controller.get().supportFragmentManager.fragments.filterIsInstance<CustomDialog>()
        assertEquals(1, dialogs.size)
        assertEquals(app.getString(R.string.access_accept), (dialogs[0].dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text)
    }
}

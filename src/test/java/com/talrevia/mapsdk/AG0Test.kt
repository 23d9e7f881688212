/*
 * Checks AG0's permission cycle on a plain Robolectric activity. While CAMERA is not granted,
 * requestIfNeeded returns false, asks for the permission and stores the action name under
 * "PermissionUtil" in kV0. Once the application holds the permission, the same call returns true.
 */
package com.talrevia.mapsdk

import android.Manifest
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AG0Test {
    @Test
    fun missingPermissionIsRequestedAndItsActionKeptForTheResult() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val requester = AG0(activity, arrayOf(Manifest.permission.CAMERA))

        assertFalse(requester.requestIfNeeded("BarcodeScanActivity", "CAMERA", null, null))
        // The stored action is read back as text and compared with the name passed in.
        assertEquals("CAMERA", kV0.get("PermissionUtil")["actionName"].toString())
        // lastRequestedPermission records the permissions the activity asked for.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())

        // Granting on the application's shadow changes what later permission checks return, with
        // no result callback involved.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(requester.requestIfNeeded("BarcodeScanActivity", "CAMERA", null, null))
    }
}

package com.talrevia.mapsdk

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission request for an activity. When some of the permissions are missing it asks
 * for them and records the request (caller, action name, extras) under "PermissionUtil" in
 * [kV0], where onRequestPermissionsResult reads the action back.
 */
class AG0(private val activity: Activity, private val permissions: Array<String>) {

    /** True when every permission is already granted; otherwise the request is started. */
    fun requestIfNeeded(caller: String, actionName: String, extra1: Any?, extra2: Any?): Boolean {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        kV0.put(
            PERMISSION_UTIL,
            hashMapOf("caller" to caller, "actionName" to actionName, "extra1" to extra1, "extra2" to extra2)
        )
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        return false
    }

    companion object {
        const val PERMISSION_UTIL = "PermissionUtil"
        const val REQUEST_CODE = 1000
    }

    // The name the product registration screen (ProductRegActivity) calls requestIfNeeded by.
    fun a(caller: String, actionName: String, extra1: Any?, extra2: Any?) = requestIfNeeded(caller, actionName, extra1, extra2)
}

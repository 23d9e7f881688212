package com.talrevia.mapsdk

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Asks for the privacy agreement before the first load. Confirming stores the agreement and runs
 * onAgree; cancelling leaves the page empty.
 */
class PrivacyPopup(private val context: Context, private val onAgree: () -> Unit) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.ns_notice)
            .setPositiveButton(R.string.ns_confirm) { _, _ ->
                context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE).edit()
                    .putBoolean("PREFER_PRIVACY_AGREE", true).apply()
                onAgree()
            }
            .setNegativeButton(R.string.ns_cancel) { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .show()
    }
}

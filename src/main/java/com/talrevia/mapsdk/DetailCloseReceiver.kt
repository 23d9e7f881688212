package com.talrevia.mapsdk

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Closes the campaign detail page when a campaign's participation ended (close broadcast).
 */
class DetailCloseReceiver(private val activity: Activity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.finish()
    }
}

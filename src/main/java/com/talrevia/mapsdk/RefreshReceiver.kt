package com.talrevia.mapsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Reloads the offerwall list when a campaign's state changed (refresh or update broadcast).
 */
internal class RefreshReceiver(private val fragment: OfferwallFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger3.debug("NStationFragment", "onReceive : ${intent.action}")
        if (fragment.offerAdapter != null) fragment.showLoadingDialog()
    }
}

package com.talrevia.mapsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mitetix.nstation.model.Campaign

/**
 * Waits for the install of a joined campaign's app, then stops listening and checks the
 * campaign's state.
 */
class PackageAddedReceiver(
    private val campaign: Campaign,
    private val presenter: CampaignPresenter,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        Logger3.debug("PackageAddedReceiver", "added : $packageName")
        if (packageName != campaign.packageName) return
        presenter.unregisterReceiver()
        presenter.checkState(campaign.campId)
    }
}

package com.talrevia.mapsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Reloads the carousel's campaigns when a campaign's state changed (refresh or update broadcast).
 */
class AdBroadcastReceiver(private val fragment: AdCarouselFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        fragment.loadAds()
    }
}

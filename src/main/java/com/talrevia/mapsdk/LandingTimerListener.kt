package com.talrevia.mapsdk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.mitetix.nstation.ui.activity.WebViewActivity

/**
 * When the landing page's gauge is full, reports the conversion of the campaign.
 */
class LandingTimerListener(private val activity: WebViewActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val campaign = activity.campaign ?: return
        activity.campController?.requestConversion(campaign, activity.subParam ?: "")
    }
}

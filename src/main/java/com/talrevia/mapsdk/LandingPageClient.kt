package com.talrevia.mapsdk

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mitetix.nstation.ui.activity.WebViewActivity

/**
 * Starts the landing page's timer (gauge and countdown) once, when the first page has loaded.
 */
class LandingPageClient(private val activity: WebViewActivity) : WebViewClient() {
    private var started = false

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (started) return
        started = true
        activity.timerView.visibility = View.VISIBLE
        activity.progressAnimator.start()
        activity.countDownTimer = LandingCountDownTimer(activity.durationMillis.toLong(), activity).start()
    }
}

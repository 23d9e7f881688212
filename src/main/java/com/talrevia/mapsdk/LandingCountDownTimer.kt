package com.talrevia.mapsdk

import android.os.CountDownTimer
import com.mitetix.nstation.ui.activity.WebViewActivity

/**
 * Counts down the seconds the landing page must stay open and keeps the time left, so a paused
 * wait can go on from there.
 */
class LandingCountDownTimer(millis: Long, private val activity: WebViewActivity) :
    CountDownTimer(millis, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        activity.remainingMillis = millisUntilFinished
        activity.timerText.text = ((millisUntilFinished + 999) / 1000).toString()
    }

    override fun onFinish() {
        activity.remainingMillis = 0
        activity.timerText.text = "0"
    }
}

package com.talrevia.mapsdk

import android.os.CountDownTimer

/**
 * The wait after a landing page or app was opened for a campaign tracked by time (bmCheck 1 or
 * 2). When it ends the presenter is free for a new join and checks the campaign's state.
 */
class WaitTimer(
    private val presenter: CampaignPresenter,
    private val campId: Int,
    val browserType: Int,
    val page: Int,
) : CountDownTimer(WAIT_MILLIS, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        presenter.waitTimer = null
        presenter.checkState(campId)
    }

    companion object {
        const val WAIT_MILLIS = 10_000L
    }
}

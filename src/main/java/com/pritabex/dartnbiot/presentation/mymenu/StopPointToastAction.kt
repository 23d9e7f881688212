/*
 * Runs after a successful point revoke: it shows the stopped message as a toast, then calls
 * setApprovedFrom(false) on the activity.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import com.pritabex.dartnbiot.R

/**
 * 포인트 중단 안내
 */
internal class StopPointToastAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        val message = activity.getString(R.string.conre_inavi_point_stopped)
        activity.showToast(message, 0)
        activity.setApprovedFrom(false)
    }
}

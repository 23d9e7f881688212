package com.pritabex.dartnbiot.presentation.mymenu

/**
 * 포인트 중단 처리
 */
internal class StopPointAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    /**
     * The toast and setApprovedFrom(false) run only when the revoke succeeds.
     */
    override fun invoke() {
        activity.viewModel.requestRevokeInaviPoint(StopPointToastAction(activity))
    }
}

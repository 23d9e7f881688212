package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.MyMenuInfo

/**
 * 약관 로드 후 FMS 정보 갱신 처리
 */
internal class LoadTermsAction(
    private val activity: MyMenuDetailActivity,
    private val state: MutableState<MyMenuInfo.FmsInfo?>
) : Function0<Unit> {
    /**
     * Passes true to requestApprove and routes the result through FmsInfoUpdater, unlike
     * FmsInfoLoadAction.
     */
    override fun invoke() {
        activity.requestApprove(true, FmsInfoUpdater(state))
    }
}

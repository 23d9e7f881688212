/*
 * Calls requestApprove with false and an FmsInfoUpdater bound to the given state, so any FMS info
 * passed back replaces that state's value.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.MyMenuInfo

/**
 * FMS 정보 로드
 */
internal class FmsInfoLoadAction(
    private val activity: MyMenuDetailActivity,
    private val state: MutableState<MyMenuInfo.FmsInfo?>
) : Function0<Unit> {
    override fun invoke() {
        activity.requestApprove(false, FmsInfoUpdater(state))
    }
}

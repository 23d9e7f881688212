/*
 * Selects the available entry of the status filter by passing CouponStatus.AVAILABLE to
 * changeCouponFilter.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import com.talrevia.mapsdk.CouponStatus

/**
 * 사용 가능 상태 필터 선택
 */
internal class FilterAvailableAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.changeCouponFilter(CouponStatus.AVAILABLE)
    }
}

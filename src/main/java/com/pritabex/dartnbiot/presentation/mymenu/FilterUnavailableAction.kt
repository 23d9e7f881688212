/*
 * Passes CouponStatus.UNAVAILABLE to changeCouponFilter. StatusFilterHandler keeps every coupon
 * whose status is not AVAILABLE for this value.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import com.talrevia.mapsdk.CouponStatus

/**
 * 사용 불가 상태 필터 선택
 */
internal class FilterUnavailableAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.changeCouponFilter(CouponStatus.UNAVAILABLE)
    }
}

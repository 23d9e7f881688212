/*
 * Selects the all entry of the status filter by passing null to changeCouponFilter.
 */
package com.pritabex.dartnbiot.presentation.mymenu

/**
 * 필터 전체 선택
 */
internal class ClearFilterAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.changeCouponFilter(null)
    }
}

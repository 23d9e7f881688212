/*
 * Filters a fixed coupon list by status and stores the new list in a Compose state, leaving the
 * source list unchanged.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.CouponStatus
import com.talrevia.mapsdk.MyMenuInfo

/**
 * 상태 필터 적용
 */
internal class StatusFilterHandler(
    private val list: List<MyMenuInfo.CouponItem>,
    private val state: MutableState<List<MyMenuInfo.CouponItem>?>
) : Function1<CouponStatus?, Unit> {
    override fun invoke(status: CouponStatus?) {
        this.state.value = (list.filter {
                // null keeps every item, AVAILABLE keeps AVAILABLE items, and UNAVAILABLE or any
                // other status keeps the rest. For example, [AVAILABLE, UNAVAILABLE] filtered with
                // UNAVAILABLE yields [UNAVAILABLE].
                when (status) {
                    null -> true
                    CouponStatus.AVAILABLE -> it.status == CouponStatus.AVAILABLE
                    else -> it.status != CouponStatus.AVAILABLE
                }
            }
        )
    }
}

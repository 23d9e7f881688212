/*
 * Opens the barcode screen for one coupon by handing its bcNum to the activity.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import com.talrevia.mapsdk.MyMenuInfo

/**
 * 항목 선택 처리
 */
internal class ApplyStatusAction(
    private val activity: MyMenuDetailActivity,
    private val couponInfo: MyMenuInfo.CouponInfo
) : Function0<Unit> {
    override fun invoke() {
        activity.openBarcodeScreen(couponInfo.bcNum)
    }
}

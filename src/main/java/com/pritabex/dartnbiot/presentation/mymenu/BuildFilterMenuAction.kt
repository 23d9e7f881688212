/*
 * Builds the coupon status filter menu and asks the view model to show it as a sheet, with each
 * entry tied to its own filter action.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import com.talrevia.mapsdk.WheelItem
import com.talrevia.mapsdk.SheetUiState
import com.talrevia.mapsdk.CouponStatus
import com.pritabex.dartnbiot.R

/**
 * 상태 필터 메뉴 구성
 */
internal class BuildFilterMenuAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        val list = mutableListOf<WheelItem>()
        val title = activity.getString(R.string.conre_coupon_status)
        // isSelected is true for at most one entry, the one equal to
        // currentStatusFilter().
        list.add(
            WheelItem(activity.getString(R.string.conre_all), onClick = ClearFilterAction(activity), isSelected = activity.currentStatusFilter() == null)
        )
        list.add(
            WheelItem(activity.getString(R.string.conre_available), onClick = FilterAvailableAction(activity), isSelected = activity.currentStatusFilter() == CouponStatus.AVAILABLE)
        )
        list.add(
            WheelItem(activity.getString(R.string.conre_unavailable), onClick = FilterUnavailableAction(activity), isSelected = activity.currentStatusFilter() == CouponStatus.UNAVAILABLE)
        )
        // The sheet gets the localized title and three entries in fixed order: all, available and
        // unavailable. Each entry's onClick action calls changeCouponFilter with null, AVAILABLE
        // or UNAVAILABLE.
        activity.viewModel.setUiState(SheetUiState.Show(title, list))
    }
}

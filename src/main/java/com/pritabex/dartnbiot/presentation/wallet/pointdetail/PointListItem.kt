/*
 * Defines the row types of the point detail list: a content header with the current point total
 * and optional user point info, earned and used history rows, a list header with sort and filter
 * state, and a footer. Earned rows and the footer carry their own click callbacks. The earned
 * callback defaults to a no-op.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.ui.text.AnnotatedString
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.WalletDetailEarnedInfo
import com.talrevia.mapsdk.WalletInfo

sealed interface WalletPointDetailItem {

    // region 내 포인트 - Header
    data class ContentHeader(
        val currentPoint: Int,
        val userPointInfo: WalletDetailEarnedInfo.UserPointInfo?,
    ) : PointListItem
    // endregion

    data class EarnedPointItem(
        val info: WalletInfo.EarnedPointHistory,
        val isLastItem: Boolean,
        val onClickReceivePoint: (WalletInfo.EarnedPointHistory) -> Unit = {}
    ) : PointListItem

    /**
     * Carries the selected sort option and, when one is passed, a filter, otherwise null;
     * isEnabled is a separate flag.
     */
    data class ListHeader(
        val text: AnnotatedString,
        val isEnabled: Boolean,
        val selectedSortOpt: PointHistorySortOption,
        val selectedFilter: PointFilterType? = null
    ) : PointListItem

    /**
     * Unlike EarnedPointItem, this row has no click callback, only the history and the isLastItem
     * flag.
     */
    data class UsedPointItem(
        val info: WalletInfo.UsedPointHistory,
        val isLastItem: Boolean,
    ) : PointListItem

    // region list footer
    data class ListFooter(
        val onClick: () -> Unit
    ) : PointListItem
    // endregion
}

package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.airbnb.lottie.LottieComposition
import com.talrevia.mapsdk.ButtonState
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.WalletDetailEarnedInfo
import com.talrevia.mapsdk.WalletInfo

/** Rows one "more" tap adds to a list: the view model's first page size. */
private const val MORE_PAGE_SIZE = 4

/**
 * The point-detail screen as the activity hosts it: the available, unavailable and used lists with
 * their sorts, the unavailable filter and the received-point overlay. A sort picked in the sheet
 * reloads its list with the rows it holds; "more" reloads it with one page more.
 */
@Composable
internal fun WalletPointDetailContent(
    earnedInfo: WalletInfo.UserPointInfo?,
    summary: WalletDetailEarnedInfo.UserPointInfo?,
    totalCount: Int?,
    availableItems: List<WalletPointDetailItem.EarnedPointItem>,
    unavailableItems: List<WalletPointDetailItem.EarnedPointItem>,
    usedItems: List<WalletPointDetailItem.UsedPointItem>,
    hasNextAvailable: Boolean,
    hasNextUnavailable: Boolean,
    hasNextUsed: Boolean,
    helpButtons: List<ButtonState>,
    availableSortOpt: PointHistorySortOption,
    unavailableSortOpt: PointHistorySortOption,
    usedSortOpt: PointHistorySortOption,
    rewardComposition: LottieComposition?,
    countdown: Int,
    filter: PointFilterType,
    onSelectFilter: (PointFilterType) -> Unit,
    onClickSort: (PointHistorySortOption, Boolean, (PointHistorySortOption) -> Unit) -> Unit,
    onLoadAvailable: (PointHistorySortOption, Int?) -> Unit,
    onLoadUnavailable: (PointHistorySortOption, Int?) -> Unit,
    onLoadUsed: (PointHistorySortOption, Int?) -> Unit,
    onClickGetPoint: () -> Unit,
) {
    // The sort shown follows the one last picked here, starting from the view model's.
    val activity = LocalContext.current as? ComponentActivity
    var availableSort by remember(availableSortOpt) { mutableStateOf(availableSortOpt) }
    var unavailableSort by remember(unavailableSortOpt) { mutableStateOf(unavailableSortOpt) }
    var usedSort by remember(usedSortOpt) { mutableStateOf(usedSortOpt) }

    WalletPointDetailScreen(
        earnedPoint = earnedInfo?.currentPoint ?: 0,
        userPointInfo = summary,
        usedCount = totalCount ?: 0,
        availableList = availableItems,
        unAvailableList = unavailableItems,
        usedList = usedItems,
        isAvailableMoreHidden = !hasNextAvailable,
        isUnavailableMoreHidden = !hasNextUnavailable,
        isUsedMoreHidden = !hasNextUsed,
        selectedUnAvailableFilter = filter,
        selectedAvailableSortOpt = availableSort,
        selectedUnAvailableSortOpt = unavailableSort,
        selectedUsedSortOpt = usedSort,
        composition = rewardComposition,
        receivedPoint = countdown,
        topBarActions = helpButtons,
        onClickAvailableSortOptDropdown = {
            // Only the receivable list can be sorted by expiry.
            onClickSort(availableSort, true) { availableSort = it; onLoadAvailable(it, null) }
        },
        onClickUnAvailableFilter = {
            onSelectFilter(it)
            onLoadUnavailable(unavailableSort, null)
        },
        onClickUnAvailableSortOptDropdown = {
            onClickSort(unavailableSort, false) { unavailableSort = it; onLoadUnavailable(it, null) }
        },
        onClickUsedSortOptDropdown = {
            onClickSort(usedSort, false) { usedSort = it; onLoadUsed(it, null) }
        },
        onClickMoreAvailableList = { onLoadAvailable(availableSort, availableItems.size + MORE_PAGE_SIZE) },
        onClickMoreUnAvailableList = { onLoadUnavailable(unavailableSort, unavailableItems.size + MORE_PAGE_SIZE) },
        onClickUsedList = { onLoadUsed(usedSort, usedItems.size + MORE_PAGE_SIZE) },
        // The top bar's back goes the way of the system back (kept while the received point shows).
        onBack = { activity?.onBackPressedDispatcher?.onBackPressed() },
    )
}

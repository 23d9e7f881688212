package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.ui.text.AnnotatedString
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.WalletInfo

// The names the point-history row holders (PointHistory*Item) and key selectors give the rows.

internal typealias EarnedPointItem = WalletPointDetailItem.EarnedPointItem
internal typealias UsedPointItem = WalletPointDetailItem.UsedPointItem
internal typealias ContentHeader = WalletPointDetailItem.ContentHeader
internal typealias ListFooter = WalletPointDetailItem.ListFooter

/** A list header; the sort selector is enabled when [showSortSelector], [filter] is the chosen filter. */
internal fun ListHeader(
    text: AnnotatedString,
    showSortSelector: Boolean,
    sortOpt: PointHistorySortOption,
    filter: PointFilterType? = null,
) = WalletPointDetailItem.ListHeader(text, showSortSelector, sortOpt, filter)

/** The used-point row's key: its usage id. */
internal fun WalletInfo.UsedPointHistory.n() = usedId

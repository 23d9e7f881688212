/*
 * List header item that lets the user switch among the UNAVAILABLE, RECEIVED and LOST filters. The
 * current filter comes in from the caller, and choices are reported through onFilterSelected, so
 * the header changes only when the caller passes a new filter.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption

/**
 * UNAVAILABLE/RECEIVED/LOST 중 필터를 선택할 수 있는 목록 헤더를 표시한다.
 */
private class PointHistoryFilteredListItem(
  private val text: AnnotatedString,
  private val list: List<EarnedPointItem>,
  private val sortOpt: PointHistorySortOption,
  private val filter: PointFilterType,
  private val onFilterSelected: (PointFilterType) -> Unit,
  private val onClick: () -> Unit,
) {
  /**
   * 필터 선택 UI를 포함한 헤더를 렌더링한다.
   */
  @Composable
  fun LazyItemScope.Content() {
    // The sort selector is hidden when the list is empty, and the filter choices are this fixed
    // list in this order, whatever filter is current.
    pointListHeaderEntry(
      item = ListHeader(
        text = text,
        showSortSelector = list.isNotEmpty(),
        sortOpt = sortOpt,
        filter = filter,
      ),
      filters = listOf(
        PointFilterType.UNAVAILABLE,
        PointFilterType.RECEIVED,
        PointFilterType.LOST,
      ),
      onFilterSelected = onFilterSelected,
      onClick = onClick,
    )
  }
}

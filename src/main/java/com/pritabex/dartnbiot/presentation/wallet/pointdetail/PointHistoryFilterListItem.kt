/*
 * List header item for the available-points view. It builds a ListHeader with the filter fixed to
 * AVAILABLE and offers no filter choices, then passes it and onClick to pointListHeaderEntry.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption

/**
 * AVAILABLE 필터를 적용한 목록 헤더를 표시한다.
 */
private class PointHistoryFilterListItem(
  private val text: AnnotatedString,
  private val list: List<EarnedPointItem>,
  private val sortOpt: PointHistorySortOption,
  private val onClick: () -> Unit,
) {
  /**
   * 필터 선택 없이 목록 헤더를 렌더링한다.
   */
  @Composable
  fun LazyItemScope.Content() {
    // The sort selector shows only when the list has at least one item, so an empty list hides it.
    pointListHeaderEntry(
      item = ListHeader(
        text = text,
        showSortSelector = list.isNotEmpty(),
        sortOpt = sortOpt,
        filter = PointFilterType.AVAILABLE,
      ),
      onClick = onClick,
    )
  }
}

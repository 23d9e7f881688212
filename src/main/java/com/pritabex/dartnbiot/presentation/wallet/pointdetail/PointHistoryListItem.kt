/*
 * List header item for used-point history. It builds a ListHeader from the text and sort option
 * only, with no filter, and passes onClick to pointListHeaderEntry.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import com.talrevia.mapsdk.PointHistorySortOption

/**
 * 포인트 상세 목록 헤더를 표시한다.
 */
private class PointHistoryListItem(
  private val text: AnnotatedString,
  private val list: List<UsedPointItem>,
  private val sortOpt: PointHistorySortOption,
  private val onClick: () -> Unit,
) {
  /**
   * 목록 헤더를 렌더링한다.
   */
  @Composable
  fun LazyItemScope.Content() {
    // The sort selector appears only when at least one used-point item exists.
    pointListHeaderEntry(
      item = ListHeader(
        text = text,
        showSortSelector = list.isNotEmpty(),
        sortOpt = sortOpt,
      ),
      onClick = onClick,
    )
  }
}

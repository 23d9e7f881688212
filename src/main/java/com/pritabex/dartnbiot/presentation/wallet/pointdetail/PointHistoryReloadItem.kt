/*
 * Footer item that wraps its onClick callback in a ListFooter for renderPointListFooter.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 목록 하단 푸터 항목을 구성한다.
 */
private class PointHistoryReloadItem(
  private val onClick: () -> Unit,
) {
  /**
   * 푸터 UI를 렌더링한다.
   */
  @Composable
  fun LazyItemScope.Content() {
    // Renders the same footer as PointHistoryRetryItem, with onClick as its only input.
    renderPointListFooter(
      item = ListFooter(
        onClick = onClick,
      ),
    )
  }
}

/*
 * Top-of-list item that wraps the current point total and the user point info into a ContentHeader
 * and hands it to renderPointContentHeader.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talrevia.mapsdk.To1
import com.talrevia.mapsdk.WalletDetailEarnedInfo

/**
 * 상단 포인트 정보를 표시한다.
 */
private class PointHistoryDetailItem(
  private val currentPoint: Int,
  private val userPointInfo: WalletDetailEarnedInfo.UserPointInfo,
) {
  /**
   * 상단 콘텐츠를 렌더링한다.
   */
  @Composable
  fun LazyItemScope.Content() {
    // The header is rebuilt from the constructor values on every recomposition and holds no state
    // of its own.
    renderPointContentHeader(
      item = ContentHeader(
        currentPoint = currentPoint,
        userPointInfo = userPointInfo,
      ),
    )
  }
}

/*
 * Empty-list message item whose text depends only on the filter: LOST gets its own string, and
 * every other filter shares the unavailable-points string.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talrevia.mapsdk.PointFilterType
import com.pritabex.dartnbiot.R

/**
 * 빈 목록 안내 문구의 상태 의존 텍스트를 담당한다.
 */
private class PointHistoryEmptyTextItem(
  private val filter: PointFilterType,
) {
  /**
   * 빈 목록 안내 문구를 렌더링한다.
   */
  @Composable
  fun LazyItemScope.Content() {
    // The resource id is resolved with stringResource during composition, so the message is read
    // from the current resources.
    renderPointListEmptyContent(
      text = stringResource(
        id = if (filter == PointFilterType.LOST) {
          R.string.wallet_earned_point_detail_lost_empty
        } else {
          R.string.wallet_earned_point_detail_unavailable_empty
        },
      ),
    )
  }
}

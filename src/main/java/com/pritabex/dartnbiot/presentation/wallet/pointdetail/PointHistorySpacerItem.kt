package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 목록 마지막에 간격을 만든다.
 */
private class PointHistorySpacerItem(
  private val scrollUpVisible: State<Boolean>,
) {
  /**
   * 상태에 따라 88dp 또는 16dp 높이의 마지막 간격을 렌더링한다.
   */
  @Composable
  fun LazyItemScope.Content() {
    // Reading value during composition resizes the spacer whenever scrollUpVisible changes: 88dp
    // when true, 16dp when false.
    Spacer(
      modifier = Modifier.height(height = if (scrollUpVisible.value) 88.dp else 16.dp),
    )
  }
}

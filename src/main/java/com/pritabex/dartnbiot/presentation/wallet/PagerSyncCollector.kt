/*
 * Keeps an index state in step with the pager's current page, and passes each page's item to a
 * selection collector built from the wallet data and sort state.
 */
package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.PointHistorySortOption
import kotlinx.coroutines.flow.onEach

/**
 * 페이저의 현재 페이지를 인덱스 상태에 반영하고,
 * 해당 페이지 항목 흐름을 선택 수집기로 수집한다.
 */
internal suspend fun PagerSyncCollector(
    pagerState: PagerState,
    pageIndex: MutableIntState,
    pages: List<WalletEvent>,
    fragment: WalletFragment,
    walletInfo: WalletInfo?,
    walletEvent: WalletEvent,
    sortOption: State<PointHistorySortOption>,
    pageKeyState: MutableState<String>
) {
    // snapshotFlow emits the current page, then emits again only on a change. The index is set
    // before PageItemFlow maps the page, and collect suspends until the coroutine is cancelled.
    snapshotFlow { pagerState.currentPage }
        .onEach { pageIndex.intValue = it }
        .PageItemFlow(pages)
        .collect(ListSelectionCollector(fragment, walletInfo, walletEvent, sortOption, pageKeyState))
}

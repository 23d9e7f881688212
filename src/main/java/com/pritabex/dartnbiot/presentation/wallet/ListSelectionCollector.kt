package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.WalletInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each wallet item the pager lands on to the fragment's selection handling; [lastItem] is
 * the list's last page, and the event image URL the handling picks is written to [eventImgUrl].
 */
internal class ListSelectionCollector(
    private val fragment: WalletFragment,
    private val walletInfo: WalletInfo?,
    private val lastItem: WalletEvent?,
    private val sortOption: State<PointHistorySortOption>,
    private val eventImgUrl: MutableState<String>
) : FlowCollector<WalletEvent> {
    override suspend fun emit(value: WalletEvent) {
        fragment.handleItemSelected(walletInfo, value, lastItem, sortOption.value) { eventImgUrl.value = it }
    }
}

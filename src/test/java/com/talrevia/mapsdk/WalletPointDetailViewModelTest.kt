package com.talrevia.mapsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet point detail (J60w: claim a point, then the earned lists) through WalletPointDetailViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletPointDetailViewModelTest : StandInTest() {
    @Test
    fun claimedPointIsHeldAndListedAmongTheUnavailablePoints() {
        val viewModel = WalletPointDetailViewModel()
        var code: String? = null
        viewModel.requestReceivePoint("2") { code = it }.awaitOnMainLooper()
        assertEquals("0000", code)
        // No other reward is claimed before this one, so the current point is reward 2's point
        // alone.
        assertEquals(1200, (viewModel.detailState.value as UiState.Success).data.currentPoint)

        viewModel.requestEarnedPointDetailList("uuid-1", PointFilterType.UNAVAILABLE, PointHistorySortOption.RECENTLY, null)
            .awaitOnMainLooper()
        assertEquals(listOf(2), viewModel.unavailableItems.map { it.rewardId })
        assertEquals(true, (viewModel.unavailableListState.value as UiState.Success).data.second)
    }

    @Test
    fun refusedClaimHandsOnTheCodeAndKeepsThePoints() {
        val viewModel = WalletPointDetailViewModel()
        var code: String? = null
        viewModel.requestReceivePoint("99") { code = it }.awaitOnMainLooper()
        assertEquals("9999", code)
        // A refused claim leaves the detail state unchanged.
        assertEquals(UiState.Idle, viewModel.detailState.value)
    }

    @Test
    fun theEarnedAndUsedListsOpenedTogetherAllLoadWithTheSpinnerUpUntilTheLast() {
        val viewModel = WalletPointDetailViewModel()
        viewModel.requestReceivePoint("2") {}.awaitOnMainLooper()
        // the spinner as each list is filled, in the order they are filled
        val spinner = mutableListOf<ProgressState>()
        // Unconfined collectors run as soon as a state is set. Each one therefore reads the
        // spinner at the moment its own list turns to success.
        val watchers = CoroutineScope(Dispatchers.Unconfined)
        listOf(viewModel.availableListState, viewModel.unavailableListState, viewModel.usedListState).forEach { list ->
            watchers.launch { list.first { it is UiState.Success }; spinner += viewModel.progressState.value }
        }
        // as the point detail page opens them, back to back
        viewModel.requestEarnedPointDetailList("uuid-1", PointFilterType.AVAILABLE, PointHistorySortOption.RECENTLY, null)
        // The three requests are sent without waiting in between, so they are in flight together.
        viewModel.requestEarnedPointDetailList("uuid-1", PointFilterType.UNAVAILABLE, PointHistorySortOption.RECENTLY, null)
        viewModel.requestUsedPointDetailList(PointHistorySortOption.RECENTLY)
        awaitOnMainLooper { spinner.size == 3 && viewModel.progressState.value == ProgressState.Hidden }
        // Stops the collectors so they do not outlive the test.
        watchers.cancel()
        assertEquals(emptyList<Int>(), viewModel.availableItems.map { it.rewardId })
        assertEquals(listOf(2), viewModel.unavailableItems.map { it.rewardId })
        assertEquals(emptyList<WalletInfo.UsedPointHistory>(), (viewModel.usedListState.value as UiState.Success).data.first)
        // A spinner hidden when the first request finished would show up here as a Hidden entry.
        assertEquals("the spinner stays up until the last list is in", 3, spinner.count { it is ProgressState.Show })
    }
}

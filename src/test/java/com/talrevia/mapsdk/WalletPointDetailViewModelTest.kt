package com.talrevia.mapsdk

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
        assertEquals(UiState.Idle, viewModel.detailState.value)
    }
}

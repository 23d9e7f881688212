package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The wallet tab's jobs (J52 load, J53 claim, J54 start) through MainViewModel under the names
 * WalletFragment calls, against the backend stand-in (seed rewards: 1 = 500 P, 2 = 1200 P).
 */
@RunWith(RobolectricTestRunner::class)
class MainViewModelWalletTest : StandInTest() {
    private val uuid = "dashcam-1"

    private fun MainViewModel.loadWallet(): WalletInfo {
        requestWallet(uuid, K0(), L0())
        awaitRequest()
        return (d1().value as UiState.Success<WalletInfo>).data!!
    }

    /** A started wallet (J54) with reward 2 claimed (J53). */
    private fun startedWithClaim(): MainViewModel = MainViewModel().also { vm ->
        var started = false
        vm.e2 { started = true }
        vm.awaitRequest()
        assertTrue(started)
        vm.loadWallet()
        var code: String? = null
        vm.N1(2) { code = it }
        vm.awaitRequest()
        assertEquals("0000", code)
    }

    @Test
    fun startedWalletShowsTheClaimedPointInBalanceAndHistory() {
        val wallet = startedWithClaim().loadWallet()
        assertTrue(wallet.isStartReward)
        assertEquals(1200, wallet.userPointInfo.currentPoint)
        // the claimed point beside the seed's other one still to get
        assertEquals(listOf(1, 2), wallet.z().map { it.A() })
    }

    @Test
    fun claimingTheSamePointAgainFails() {
        val vm = startedWithClaim()
        var code: String? = "unset"
        vm.N1(2) { code = it }
        vm.awaitRequest()
        assertEquals("9999", code)
    }

    @Test
    fun receivedStatusIsMarkedOnTheShownWallet() {
        val vm = startedWithClaim()
        vm.loadWallet()
        vm.s2(2, RewardStatus.RECEIVED)
        val shown = (vm.d1().value as UiState.Success<WalletInfo>).data!!
        assertEquals("RECEIVED", shown.z().single { it.A() == 2 }.status)
    }
}

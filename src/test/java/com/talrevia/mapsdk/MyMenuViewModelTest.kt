/*
 * Checks that stopping the point service and toggling the FMS link show up in what MyMenuViewModel
 * hands back. loadMyMenu waits until its callback sets info, so each call reads the backend's
 * state at that moment. The point test starts the wallet first so the stop has something to
 * revoke.
 */
package com.talrevia.mapsdk

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My menu's view model (MyMenuScreen, MyMenuDetailActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyMenuViewModelTest : StandInTest() {
    private fun loadMyMenu(vm: MyMenuViewModel): MyMenuInfo {
        var info: MyMenuInfo? = null
        vm.requestMyMenu(null) { info = it }
        awaitOnMainLooper { info != null }
        return info!!
    }

    @Test
    fun stoppingThePointServiceShowsItStoppedOnMyMenu() {
        runBlocking { PointRepository().startWallet() }
        val vm = MyMenuViewModel()
        assertTrue(loadMyMenu(vm).rewardInfo.isStartReward)

        var revoked = false
        vm.requestRevokeInaviPoint { revoked = true }
        awaitOnMainLooper { revoked }

        assertEquals(false, loadMyMenu(vm).rewardInfo.isStartReward)
    }

    @Test
    fun fmsLinkIsApprovedThenRevoked() {
        val vm = MyMenuViewModel()
        var fms: MyMenuInfo.FmsInfo? = null
        vm.requestApproveFms(true) { fms = it }
        awaitOnMainLooper { fms != null }
        assertTrue(fms!!.isConnected)

        fms = null
        // fms is cleared before the second request, so the wait ends on the new answer rather than
        // the first one.
        vm.requestApproveFms(false) { fms = it }
        awaitOnMainLooper { fms != null }
        assertEquals(false, fms!!.isConnected)
    }
}

package com.talrevia.mapsdk

import android.os.Looper
import com.pritabex.dartnbiot.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My menu's view model (MyMenuScreen, MyMenuDetailActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyMenuViewModelTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn.startForApp()
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(BaseApiClient.BASE_URL_PROPERTY)
    }

    private fun awaitOnMainLooper(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("request did not finish", done())
    }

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
        vm.requestApproveFms(false) { fms = it }
        awaitOnMainLooper { fms != null }
        assertEquals(false, fms!!.isConnected)
    }
}

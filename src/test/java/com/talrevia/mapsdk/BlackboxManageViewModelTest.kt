package com.talrevia.mapsdk

import android.os.Looper
import com.pritabex.dartnbiot.backend.BackendStandIn
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Blackbox registration and the dash cam list through BlackboxManageViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BlackboxManageViewModelTest {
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

    private fun Job.awaitOnMainLooper() {
        val deadline = System.currentTimeMillis() + 10_000
        while (!isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("request did not finish", isCompleted)
    }

    @Test
    fun dashCamRegisteredByItsLineIsListedFirstWhenInUse() {
        val viewModel = BlackboxManageViewModel()
        var code = ""
        viewModel.requestRegisterDongle("01087654321", null, "") { code = it }.awaitOnMainLooper()
        assertEquals("0000", code)

        var info: DongleListInfo? = null
        viewModel.requestDongleList("DC-0002") { info = it }.awaitOnMainLooper()
        assertEquals(listOf("DC-0002", "DC-0001"), info!!.dongles.map { it.uuid })
        assertTrue(info!!.isIdentityVerified)
    }

    @Test
    fun barcodeStatesOfRegisteredAndUnknownDashCams() {
        val viewModel = BlackboxManageViewModel()
        val types = mutableListOf<BarcodeInfo.BarcodeType>()
        viewModel.requestNbaBarcode("NBQ1-0001", "", "") { types += it.type }.awaitOnMainLooper()
        viewModel.requestNbaBarcode("NOT-A-CODE", "", "") { types += it.type }.awaitOnMainLooper()
        assertEquals(listOf(BarcodeInfo.BarcodeType.ALLREADY, BarcodeInfo.BarcodeType.ERROR), types)
    }
}

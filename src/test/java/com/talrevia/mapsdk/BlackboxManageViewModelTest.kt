/*
 * Drives BlackboxManageViewModel's callback-based requests against the backend. One test registers
 * a dash cam by its phone line and then lists the dash cams with one marked as in use. The other
 * scans barcodes and checks the BarcodeType each one returns. Each request is awaited with
 * awaitOnMainLooper before the values its callback captured are checked.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Blackbox registration and the dash cam list through BlackboxManageViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BlackboxManageViewModelTest : StandInTest() {
    @Test
    fun dashCamRegisteredByItsLineIsListedFirstWhenInUse() {
        val viewModel = BlackboxManageViewModel()
        var code = ""
        // The dash cam is registered by its line "01087654321". The callback receives the result
        // code.
        viewModel.requestRegisterDongle("01087654321", null, "") { code = it }.awaitOnMainLooper()
        assertEquals("0000", code)

        var info: DongleListInfo? = null
        viewModel.requestDongleList("DC-0002") { info = it }.awaitOnMainLooper()
        // The uuid passed as in use, DC-0002, is listed first, ahead of DC-0001.
        assertEquals(listOf("DC-0002", "DC-0001"), info!!.dongles.map { it.uuid })
        assertTrue(info!!.isIdentityVerified)
    }

    @Test
    fun barcodeStatesOfRegisteredAndUnknownDashCams() {
        val viewModel = BlackboxManageViewModel()
        val types = mutableListOf<BarcodeInfo.BarcodeType>()
        viewModel.requestNbaBarcode("NBQ1-0001", "", "") { types += it.type }.awaitOnMainLooper()
        viewModel.requestNbaBarcode("NOT-A-CODE", "", "") { types += it.type }.awaitOnMainLooper()
        // NBQ1-0001 is already registered, so it reads ALLREADY. An unknown code reads ERROR.
        assertEquals(listOf(BarcodeInfo.BarcodeType.ALLREADY, BarcodeInfo.BarcodeType.ERROR), types)
    }
}

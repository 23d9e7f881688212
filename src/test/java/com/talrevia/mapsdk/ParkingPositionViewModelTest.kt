/*
 * Requests the last parking place for a dash cam that has one and then for one that has none,
 * through the same view model. The second result replaces the first: getParkingHistory goes back
 * to null and the ui state holds Success(null). So a missing parking place is an empty success,
 * not an error.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parking position view model (J38a) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ParkingPositionViewModelTest : StandInTest() {
    private val vm = ParkingPositionViewModel()

    @Test
    fun theLastParkingPlaceLoadsAndADashCamWithoutOneGivesNullHistory() {
        var shown: ParkingHistoryInfo? = null
        vm.requestParkingLastOne("DC-0001") { shown = it }.awaitOnMainLooper()
        val history = vm.getParkingHistory()!!
        assertEquals(shown, history)
        assertEquals("Olympic-ro 300, Seoul", history.address)
        assertEquals(37.5126, history.position.latitude, 1e-9)
        assertTrue(history.thumbnailUrl1.endsWith("media/DC-0001/P-201-f.mp4"))

        vm.requestParkingLastOne("DC-0002").awaitOnMainLooper()
        assertNull(vm.getParkingHistory())
        assertEquals(UiState.Success(null), vm.getUiStateFlow().value)
    }
}

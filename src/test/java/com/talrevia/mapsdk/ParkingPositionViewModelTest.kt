package com.talrevia.mapsdk

import android.os.Looper
import com.pritabex.dartnbiot.backend.BackendStandIn
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The parking position view model (J38a) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ParkingPositionViewModelTest {
    private lateinit var backend: BackendStandIn
    private val vm = ParkingPositionViewModel()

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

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

/** The live and parking history lists (J36) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapHistoryViewModelTest {
    private lateinit var backend: BackendStandIn
    private val vm = MapHistoryViewModel()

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

    private fun shownLogIds() = (vm.historyState.value as UiState.Success).data.map { it.logId }

    @Test
    fun liveHistoryLoadsAndARemovedEntryLeavesTheList() {
        vm.requestLiveHistory("DC-0001", { false }) {}.awaitOnMainLooper()
        assertEquals(listOf("L-101", "L-102"), shownLogIds())

        vm.requestRemoveLiveHistory("DC-0001", listOf("L-101")) {}.awaitOnMainLooper()
        assertEquals(listOf("L-102"), shownLogIds())
    }

    @Test
    fun parkingHistoryLeavesOutTheLatestEntry() {
        vm.requestParkingHistory("DC-0001", { false }) {}.awaitOnMainLooper()
        assertEquals(emptyList<String>(), shownLogIds())
    }
}

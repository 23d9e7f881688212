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

/** The drive history view model (J35, J35d) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DriveHistoryViewModelTest {
    private lateinit var backend: BackendStandIn
    private val vm = DriveHistoryViewModel()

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
    fun aDaysDrivesLoadAndADeletedDriveIsGoneFromTheList() {
        var daily: List<DriveDailyInfo> = emptyList()
        vm.fetchMyDriveDaily("DC-0001", "20261216", { daily = it }, {}).awaitOnMainLooper()
        assertEquals(listOf("D-401", "D-402"), daily.map { it.drivingId })
        assertEquals(UiState.Success(daily), vm.uiState3.value)

        var deleted = false
        vm.deleteMultiMyDrive("DC-0001", listOf("D-401")) { deleted = true }.awaitOnMainLooper()
        assertTrue(deleted)
        var all: List<DriveDailyInfo> = emptyList()
        vm.fetchAllMyDrive("DC-0001") { all = it }.awaitOnMainLooper()
        assertTrue(all.none { it.drivingId == "D-401" } && all.any { it.drivingId == "D-402" })
    }
}

/*
 * Loads one day's drives for DC-0001, deletes one of them, then loads all drives to check the
 * deletion. All three calls share one view model and one test backend, so their order matters: the
 * final check relies on D-401 having been in the day's list.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The drive history view model (J35, J35d) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DriveHistoryViewModelTest : StandInTest() {
    private val vm = DriveHistoryViewModel()

    @Test
    fun aDaysDrivesLoadAndADeletedDriveIsGoneFromTheList() {
        var daily: List<DriveDailyInfo> = emptyList()
        vm.fetchMyDriveDaily("DC-0001", "20261216", { daily = it }, {}).awaitOnMainLooper()
        assertEquals(listOf("D-401", "D-402"), daily.map { it.drivingId })
        assertEquals(UiState.Success(daily), vm.uiState3.value)
        assertEquals("the spinner goes once the day's drives are in", ProgressState.Hidden, vm.progressState.value)

        var deleted = false
        vm.deleteMultiMyDrive("DC-0001", listOf("D-401")) { deleted = true }.awaitOnMainLooper()
        assertTrue(deleted)
        var all: List<DriveDailyInfo> = emptyList()
        vm.fetchAllMyDrive("DC-0001") { all = it }.awaitOnMainLooper()
        // Checking that D-402 remains shows the delete removed only the listed id.
        assertTrue(all.none { it.drivingId == "D-401" } && all.any { it.drivingId == "D-402" })
    }
}

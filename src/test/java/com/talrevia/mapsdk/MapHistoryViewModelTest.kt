/*
 * Loads the live and parking history lists for DC-0001 and removes one live entry, reading the
 * shown list from historyState each time. shownLogIds casts the state to Success, so the test
 * fails with a cast error if the state holds anything else.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live and parking history lists (J36) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapHistoryViewModelTest : StandInTest() {
    private val vm = MapHistoryViewModel()

    private fun shownLogIds() = (vm.historyState.value as UiState.Success).data.map { it.logId }

    @Test
    fun liveHistoryLoadsAndARemovedEntryLeavesTheList() {
        vm.requestLiveHistory("DC-0001", { false }) {}.awaitOnMainLooper()
        assertEquals(listOf("L-101", "L-102"), shownLogIds())

        vm.requestRemoveLiveHistory("DC-0001", listOf("L-101")) {}.awaitOnMainLooper()
        assertEquals(listOf("L-102"), shownLogIds())
    }

    @Test
    fun parkingHistoryListsEveryEntry() {
        vm.requestParkingHistory("DC-0001", { false }) {}.awaitOnMainLooper()
        assertEquals(listOf("P-201"), shownLogIds())
    }
}

/*
 * Runs ShockHistoryViewModel's list, detail, remote play, download count and upload requests for
 * DC-0001 against the test backend, using DC-9999 as a dash cam the backend does not know. Every
 * eventFlow emission is collected into events from the moment the view model is created. The
 * collection runs on an unconfined scope, so each event is in the list as soon as it is emitted,
 * and stopCollectors cancels the scope after each test.
 */
package com.talrevia.mapsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shock history view model's requests (J39, J41s), through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShockHistoryViewModelTest : StandInTest() {
    private val events = mutableListOf<LoginState2>()
    private val collectors = CoroutineScope(Dispatchers.Unconfined)
    private val vm = ShockHistoryViewModel().also { vm -> collectors.launch { vm.eventFlow.collect { events += it } } }

    @After
    fun stopCollectors() {
        collectors.cancel()
    }

    @Test
    fun theShockListLoadsForTheDashCamAndAnUnknownOneIsAServerError() {
        var loaded = false
        vm.requestShockHistory("DC-0001") { loaded = true }.awaitOnMainLooper()
        assertTrue(loaded)
        assertEquals(emptyList<LoginState2>(), events)

        // This callback would set loaded to false, yet loaded stays true. For the unknown dash cam
        // the success callback is not called, and the failure shows only as a ServerError event.
        vm.requestShockHistory("DC-9999") { loaded = false }.awaitOnMainLooper()
        assertTrue(loaded)
        assertEquals(listOf(LoginState2.ServerError(LabelText.Text("no dash cam DC-9999"))), events)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }

    @Test
    fun theDetailLoadsTheSeededSnapshotAsTheCurrentOne() {
        var shown: ShockSnapshotInfo? = null
        vm.requestShockImage("DC-0001", "S-301") { shown = it }.awaitOnMainLooper()
        val snapshot = vm.getCurrentSnapshot()!!
        assertEquals(shown, snapshot)
        assertEquals("Gangnam-daero 396, Seoul", snapshot.address)
        assertEquals(37.4979, snapshot.lat, 1e-9)
        assertEquals(2, snapshot.channelCount)
        assertEquals(3, snapshot.maxDownloadCountForward)
        assertTrue(snapshot.isRemotePlayable)
        assertEquals(UiState.Success(snapshot), vm.getUiStateFlow().value)
    }

    @Test
    fun remotePlayReachesTheDashCamAndEachDownloadIsCounted() {
        var played = false
        vm.requestRemotePlay("DC-0001", "S-301") { played = true }.awaitOnMainLooper()
        assertTrue(played)
        assertEquals(1, backend.remotePlays.size)

        val counts = mutableListOf<Pair<Int, Int>>()
        vm.requestUpdateDownloadCount("S-301", CameraPosition.FRONT) { count, max -> counts += count to max }.awaitOnMainLooper()
        vm.requestUpdateDownloadCount("S-301", CameraPosition.FRONT) { count, max -> counts += count to max }.awaitOnMainLooper()
        vm.requestUpdateDownloadCount("S-301", CameraPosition.REAR) { count, max -> counts += count to max }.awaitOnMainLooper()
        // Two FRONT requests report 1 and then 2 against a maximum of 3. The REAR request for the
        // same shock reports 0 with the same maximum, so the FRONT count is not shared with it.
        assertEquals(listOf(1 to 3, 2 to 3, 0 to 3), counts)
    }

    @Test
    fun aSecondUploadOfTheSameVideoOnlyShowsTheUploadingToast() {
        var uploaded = 0
        var toasts = 0
        vm.requestUploadVideo("S-301", { uploaded++ }, { toasts++ }).awaitOnMainLooper()
        vm.requestUploadVideo("S-301", { uploaded++ }, { toasts++ }).awaitOnMainLooper()
        // Across the two uploads, the upload callback runs once and the toast callback runs once.
        // Neither call raises an event or leaves the progress showing.
        assertEquals(1, uploaded)
        assertEquals(1, toasts)
        assertEquals(emptyList<LoginState2>(), events)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }
}

/*
 * Drives MainViewModel against the test backend: a refresh that fills mainState, remote commands
 * for a known and an unknown dash cam, and a charge whose server error arrives on eventFlow. Each
 * test waits until a callback flag flips or the returned job ends, then reads the view model's
 * state flows.
 */
package com.talrevia.mapsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main screen's refresh (J13) and remote command (J17) through MainViewModel, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest : StandInTest() {
    @Test
    fun refreshFillsTheHomeStateFromAppMain() {
        val vm = MainViewModel()
        var refreshed = false
        vm.requestMain("DC-0001", MainRequestType.REFRESH.code, 37.5, 127.0, 0, 0) { refreshed = true }
        awaitOnMainLooper { refreshed }
        val main = vm.mainState.value!!
        assertEquals("DC-0001", main.dongle.uuid)
        assertEquals("My car", main.dongle.nickname)
        assertEquals(listOf("01012345678"), main.dongleCtnList)
        assertEquals("both seeded rewards are unclaimed", 2, main.uncheckedPointCount)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }

    @Test
    fun blockingCommandWaitsForTheDashCamAndManualRecordDoesNot() {
        val vm = MainViewModel()
        var error: Boolean? = null
        vm.requestRemoteCommand("DC-0001", RemoteCommand.LCD_BRIGHT, "waiting", { error = it })
        awaitOnMainLooper { error != null }
        assertFalse(error!!)
        // For LCD_BRIGHT the progress stays in Show with the given message even after the callback
        // has reported success.
        assertEquals("the wait message stays up", "waiting", (vm.progressState.value as ProgressState.Show).message)

        error = null
        val unknown = MainViewModel()
        unknown.requestRemoteCommand("DC-9999", RemoteCommand.MANUAL_RECORD, "waiting", { error = it })
        awaitOnMainLooper { error != null }
        assertTrue("an unknown dash cam answers 9999", error!!)
        // Only LCD_BRIGHT appears in the backend's command log. The MANUAL_RECORD sent for DC-9999
        // is not recorded, although its callback reported an error.
        assertEquals(listOf("LCD_BRIGHT"), backend.remoteCommands.map { it["command"].toString().trim('"') })
    }

    @Test
    fun aChargeForAnUnknownDashCamShowsTheServersErrorAndHandsOnNoRemoteState() {
        val vm = MainViewModel()
        val events = mutableListOf<LoginState2>()
        // Unconfined collection handles each emission at once on the emitting thread, so events is
        // filled before the assertions. The collector is cancelled right after the request.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { vm.eventFlow.collect { events += it } }
        var handedOn = false
        vm.requestCharge("DC-9999", "105") { handedOn = true }.awaitOnMainLooper()
        collector.cancel()
        assertFalse("the unknown dash cam's answer is not taken as its remote state", handedOn)
        assertEquals(listOf(LoginState2.ServerError(LabelText.Text("no dash cam DC-9999"))), events)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }
}

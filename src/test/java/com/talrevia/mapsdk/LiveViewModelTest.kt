/*
 * Asks the live view model for DC-0001's live position and then for a live image. Both are checked
 * against the seeded backend data through the view model's getters.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live view's requests (J28) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveViewModelTest : StandInTest() {
    private val vm = LiveViewModel()

    @Test
    fun thePositionAndALiveImageComeFromTheDashCam() {
        vm.requestLivePosition("DC-0001") {}.awaitOnMainLooper()
        val position = vm.getLivePosition()!!
        assertEquals("Sejong-daero 110, Seoul", position.address)
        assertEquals(600, position.remainSeconds)
        assertEquals(UiState.Success(position), vm.getPositionResult().value)

        vm.requestLiveImage("DC-0001", "L-101").awaitOnMainLooper()
        // Only the end of the path is checked, so the test does not depend on the backend's host.
        assertTrue(vm.getLiveImage()!!.rearUrl.endsWith("media/DC-0001/live-rear.png"))
    }
}

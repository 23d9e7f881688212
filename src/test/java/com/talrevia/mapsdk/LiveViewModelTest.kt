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

/** The live view's requests (J28) through the real repository against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveViewModelTest {
    private lateinit var backend: BackendStandIn
    private val vm = LiveViewModel()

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
    fun thePositionAndALiveImageComeFromTheDashCam() {
        vm.requestLivePosition("DC-0001") {}.awaitOnMainLooper()
        val position = vm.getLivePosition()!!
        assertEquals("Sejong-daero 110, Seoul", position.address)
        assertEquals(600, position.remainSeconds)
        assertEquals(UiState.Success(position), vm.getPositionResult().value)

        vm.requestLiveImage("DC-0001", "L-101").awaitOnMainLooper()
        assertTrue(vm.getLiveImage()!!.rearUrl.endsWith("media/DC-0001/live-rear.png"))
    }
}

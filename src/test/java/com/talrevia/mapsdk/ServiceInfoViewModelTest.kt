package com.talrevia.mapsdk

import android.os.Looper
import com.pritabex.dartnbiot.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service information screen (J59, J60) through ServiceInfoViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceInfoViewModelTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn.startForApp()
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(BaseApiClient.BASE_URL_PROPERTY)
    }

    private fun ServiceInfoViewModel.awaitRequest() {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        } while (progressState.value != ProgressState.Hidden && System.currentTimeMillis() < deadline)
        assertEquals("request did not finish", ProgressState.Hidden, progressState.value)
    }

    @Test
    fun extendServiceOpensThePageTheServerNamesForTheBlackbox() {
        val vm = ServiceInfoViewModel()
        var url: String? = null
        vm.requestServiceUrl("dashcam-1") { url = it }
        vm.awaitRequest()
        assertTrue(url!!.endsWith("web/dashcam-1"))
    }

    @Test
    fun storeSearchAnswersOnceAndEndsTheFirstLoad() {
        val vm = ServiceInfoViewModel()
        assertTrue(vm.isFirst.value)
        vm.requestStoreList(37.5, 127.0, refresh = true, isStore = true)
        vm.awaitRequest()
        assertFalse(vm.isFirst.value)
        assertEquals(emptyList<SearchPoiResponse.Poi>(), vm.storeList.value)
    }
}

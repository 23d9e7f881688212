package com.talrevia.mapsdk

import android.os.Looper
import com.pritabex.dartnbiot.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The car-info terms (CarInfoRegisterScreen's view model) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TermsViewModelTest {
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

    private fun awaitOnMainLooper(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("request did not finish", done())
    }

    @Test
    fun termsLoadOnCreationAndAgreedTermsComeBackAgreed() {
        val vm = TermsViewModel()
        awaitOnMainLooper { vm.uiState.value is UiState.Success }
        val terms = (vm.uiState.value as UiState.Success).data.termsList
        assertEquals(listOf("T-01", "T-02", "T-03"), terms.map { it.id })
        assertTrue(terms.none { it.isTermsAgree })

        var registered = false
        vm.requestUpdateTerms("12가3456", mapOf("T-03" to true)) { registered = true }
        awaitOnMainLooper { registered }

        val reload = vm.requestTermsLookup()
        awaitOnMainLooper { reload.isCompleted }
        val agreed = (vm.uiState.value as UiState.Success).data.termsList.filter { it.isTermsAgree }.map { it.id }
        assertEquals(listOf("T-03"), agreed)
    }
}

package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The car-info terms (CarInfoRegisterScreen's view model) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TermsViewModelTest : StandInTest() {
    @Test
    fun termsLoadOnCreationAndAgreedTermsComeBackAgreed() {
        val vm = TermsViewModel()
        awaitOnMainLooper { vm.uiState.value is UiState.Success }
        val terms = (vm.uiState.value as UiState.Success).data.termsList
        assertEquals(listOf("T-01", "T-02", "T-03", "T-11", "T-12", "T-30"), terms.map { it.id })
        // only the third-party group (T-30) the seeded member agreed to on joining
        assertEquals(listOf("T-30"), terms.filter { it.isTermsAgree }.map { it.id })

        var registered = false
        vm.requestUpdateTerms("12가3456", mapOf("T-03" to true)) { registered = true }
        awaitOnMainLooper { registered }

        // requestTermsLookup returns the reload's Job, so the wait can end exactly when the reload
        // is done.
        val reload = vm.requestTermsLookup()
        awaitOnMainLooper { reload.isCompleted }
        val agreed = (vm.uiState.value as UiState.Success).data.termsList.filter { it.isTermsAgree }.map { it.id }
        assertEquals(listOf("T-03", "T-30"), agreed)
    }
}

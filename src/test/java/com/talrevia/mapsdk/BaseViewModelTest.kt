/*
 * Checks the result handling of BaseViewModel and BaseViewModel2 by running their own requests
 * against the backend. Three outputs are watched: the UI state flows, the progress state, and the
 * LoginState2 events from eventFlow, which are collected into events. A success fills the state
 * and raises no event, and code 2401 becomes DuplicatedLogin. An unreachable path becomes
 * ServerError with network_error, and any other code becomes ServerError with the server's message
 * unless a fallback accepts it. Popup and sheet states hold once shown, until they are cleared.
 */
package com.talrevia.mapsdk

import android.preference.PreferenceManager
import androidx.lifecycle.viewModelScope
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The base view models' result handling, through their own requests against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest : StandInTest() {
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private val events = mutableListOf<LoginState2>()
    /**
     * With the Unconfined dispatcher, collectors start at once on the launching thread, so events
     * land in the list as they are emitted.
     */
    private val collectors = CoroutineScope(Dispatchers.Unconfined)

    @After
    fun stopCollectors() {
        // The collect loops never end on their own, so they are cancelled after each test.
        collectors.cancel()
    }

    /**
     * Collecting starts before any request, so no event is missed. The same view model is returned
     * for chaining.
     */
    private fun <T : BaseViewModel2> T.collectingEvents(): T = also { vm ->
        collectors.launch { vm.eventFlow.collect { events += it } }
    }

    @Test
    fun newTermsAreListedAndAgreedTermsLeaveTheList() {
        val vm = BaseViewModel().collectingEvents()
        vm.requestTermsNew().awaitOnMainLooper()
        val terms = (vm.termsState.value as UiState.Success).data
        assertEquals(listOf("T-01", "T-02", "T-03"), terms.map { it.id })
        // T-01 and T-02 are required; T-03 is optional.
        assertEquals(listOf(true, true, false), terms.map { it.isRequired })

        // Only the two required terms are agreed.
        vm.selectedTerms = mapOf("T-01" to true, "T-02" to true)
        vm.requestTermsAgree().awaitOnMainLooper()
        assertTrue(runBlocking { vm.termsResult.first() }.infoFlag)

        vm.requestTermsNew().awaitOnMainLooper()
        // After agreeing, only the unagreed T-03 is still listed.
        assertEquals(listOf("T-03"), (vm.termsState.value as UiState.Success).data.map { it.id })
        assertEquals(ProgressState.Hidden, vm.progressState.value)
        assertEquals(emptyList<LoginState2>(), events)
    }

    @Test
    fun code2401IsADuplicatedLoginAndNoTermsAreShown() {
        PreferenceManager.getDefaultSharedPreferences(DartNBIOTApplication.getAppContext())
            .edit().putString("auth_token", "token-1").commit()
        backend.loginElsewhere("token-1")

        val vm = BaseViewModel().collectingEvents()
        vm.requestTermsNew().awaitOnMainLooper()

        assertEquals(listOf<LoginState2>(LoginState2.DuplicatedLogin), events)
        // The 2401 path never fills termsState, so it stays Idle.
        assertEquals(UiState.Idle, vm.termsState.value)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }

    @Test
    fun aFailedRequestIsTheNetworkErrorMessage() {
        // The 404 from the unknown path surfaces as the network_error resource, not as any server
        // text.
        System.setProperty(BaseApiClient.BASE_URL_PROPERTY, backend.url + "nowhere/")
        val vm = BaseViewModel().collectingEvents()
        vm.requestTermsNew().awaitOnMainLooper()

        assertEquals(listOf(LoginState2.ServerError(LabelText.StringResource(R.string.network_error))), events)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }

    @Test
    fun aShownPopupOrSheetStaysUntilClearedAndIsNotReplacedMeanwhile() {
        val vm = BaseViewModel()
        vm.showDefaultPopup()
        // While the NetworkError popup is showing, setting None is ignored. Only clearPopupState
        // resets it.
        vm.setPopupState(PopupState.None)
        assertEquals(PopupState.NetworkError, vm.popupState.value)
        vm.clearPopupState()
        assertEquals(PopupState.None, vm.popupState.value)

        val first = SheetUiState.Show("first", emptyList())
        vm.setUiState(first)
        // The second Show is ignored while the first is still on screen.
        vm.setUiState(SheetUiState.Show("second", emptyList()))
        assertEquals(first, vm.sheetUiState.value)
        vm.clearUiState()
        assertEquals(SheetUiState.Empty, vm.sheetUiState.value)
    }

    /** A view model that reads one dash cam's live position through the base's shared response handling. */
    private class LivePositionViewModel : BaseViewModel2() {
        /**
         * Set only when the success block runs.
         */
        var position: LivePositionResponse? = null

        fun request(uuid: String, fallback: ((LivePositionResponse) -> Boolean)? = null) = viewModelScope.launch {
            // Progress is shown before the request. On success the block hides it, and the error
            // and fallback cases below are also expected to end Hidden.
            setProgressState(true)
            // suspendOnResponse runs the block for a success. For another code the fallback
            // receives the response, and a true return keeps it from becoming a ServerError event.
            logger.requestSummary(SosMemberRequest(uuid)).suspendOnResponse(fallback) {
                setProgressState(false)
                position = it
            }
        }
    }

    @Test
    fun anotherCodeIsAServerErrorWithTheServersMessageUnlessTheFallbackTakesIt() {
        val vm = LivePositionViewModel().collectingEvents()
        vm.request("DC-0001").awaitOnMainLooper()
        assertEquals("0000", vm.position?.code)

        vm.request("DC-9999").awaitOnMainLooper()
        // The server's message arrives as LabelText.Text, not as a string resource.
        assertEquals(listOf(LoginState2.ServerError(LabelText.Text("no dash cam DC-9999"))), events)

        vm.request("DC-9999", fallback = { it.code == "9999" }).awaitOnMainLooper()
        // Still one event, because the fallback accepted code 9999.
        assertEquals(1, events.size)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }
}

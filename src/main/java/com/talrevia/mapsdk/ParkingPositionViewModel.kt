/*
 * Holds the state behind a parking position screen. One launched request fetches parking history
 * for a uuid, and the first returned entry is published both as a UI success state and as a
 * nullable history value. Errors go into a separate nullable flow. The public flows drop nulls, so
 * collectors only see real values. The short-named functions forward to the named ones.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ParkingPositionViewModel : BaseViewModel2() {
    /**
     * Null means that no history is loaded yet or that a request is in flight. It is cleared at
     * the start of each request.
     */
    private val parkingHistoryState: MutableStateFlow<ParkingHistoryInfo?> = MutableStateFlow(null)
    private val errorState: MutableStateFlow<FailureReason?> = MutableStateFlow(null)
    private val uiState: MutableStateFlow<UiState<ParkingHistoryInfo?>> = MutableStateFlow(UiState.Idle)

    fun getParkingHistoryFlow(): Flow<ParkingHistoryInfo> = parkingHistoryState.filterNotNull()

    fun getErrorFlow(): Flow<FailureReason> = errorState.filterNotNull()

    fun getParkingHistory(): ParkingHistoryInfo? = parkingHistoryState.value

    fun getUiStateFlow(): StateFlow<UiState<ParkingHistoryInfo?>> = uiState.asStateFlow()

    fun requestParkingLastOne(
        uuid: String,
        onSuccess: ((ParkingHistoryInfo) -> Unit)? = null,
    ) = viewModelScope.launch {
        setProgressState(true)
        // Resetting to null first means a repeated failure of the same kind counts as a new value.
        // The StateFlow then emits it again instead of conflating it with the old one.
        errorState.value = null
        parkingHistoryState.value = null
        val parkingHistoryRequest = ParkingHistoryRequest(uuid, "T")
        // Any result code other than success or duplicated login is reported as a network failure
        val fallback: (ParkingHistoryResponse) -> Boolean = {
            errorState.value = FailureReason.NETWORK_FAIL
            true
        }

        // Suspends until the repository answers, with progress already shown. The success and
        // duplicated-login branches below turn progress off.
        val response = repository.getParkingHistory(parkingHistoryRequest)
        if (response is ApiResponse.ApiResultSuccess) {
            val body = response.data
            val code = body.code
            if (code == "0000") {
                setProgressState(false)
                // Only the first converted entry is kept. An empty list gives null, which still
                // sets UiState.Success(null) but also raises NULL_HISTORY and skips onSuccess.
                val historyList = body.result.histories.map { it.toPlaceItem() }
                val parkingHistory = historyList.firstOrNull()
                uiState.value = UiState.Success(parkingHistory)
                parkingHistoryState.value = parkingHistory
                if (parkingHistory != null) {
                    onSuccess?.invoke(parkingHistory)
                } else {
                    errorState.value = FailureReason.NULL_HISTORY
                }
            } else if (code == "2401") {
                setProgressState(false)
                emitEvent(LoginState2.DuplicatedLogin)
            } else if (fallback(body)) {
                setProgressState(false)
            } else {
                emitEvent(
                    LoginState2.ServerError(LabelText.Text(body.message.takeIf { it.isNotEmpty() } ?: "error: $code"))
                )
                setProgressState(false)
            }
        }
        // A transport failure goes to the overridden handleRequestFailure below. The error flow
        // gets NETWORK_FAIL before the base class runs its own handling with a toast requested.
        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }

    /**
     * Publishes an entry from outside without any request, leaving progress and error state
     * untouched.
     */
    fun setParkingHistory(parkingHistoryInfo: ParkingHistoryInfo) {
        uiState.value = UiState.Success(parkingHistoryInfo)
        parkingHistoryState.value = parkingHistoryInfo
    }

    /**
     * Setting the error before delegating means collectors of the error flow see NETWORK_FAIL
     * whatever the base handling does.
     */
    override fun handleRequestFailure(isShowToast: Boolean) {
        errorState.value = FailureReason.NETWORK_FAIL
        super.handleRequestFailure(isShowToast)
    }

    // The names the parking position activity (ParkingPositionActivity) calls these members by.
    fun U() = getErrorFlow()
    fun V() = getParkingHistory()
    fun Y(uuid: String, onSuccess: ((ParkingHistoryInfo) -> Unit)? = null) = requestParkingLastOne(uuid, onSuccess)
    fun a0(parkingHistoryInfo: ParkingHistoryInfo) = setParkingHistory(parkingHistoryInfo)
    fun I(state: SheetUiState) = setUiState(state)
}

/*
 * Fetches consumable part info for a uuid on the IO dispatcher and exposes it as a state flow; the
 * response code picks between publishing Success, a duplicated-login event or a server-error
 * event.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CarManageViewModel : BaseViewModel() {
    val uiState: StateFlow<UiState<CarPartInfo>>
        get() = _uiState
    private var _uiState : MutableStateFlow<UiState<CarPartInfo>> = MutableStateFlow(UiState.Idle)
    fun requestCarPartInfo(uuid: String) = viewModelScope.launch(Dispatchers.IO){
        setProgressState(true)
        when(val response = networkClient.requestConsumables(SosMemberRequest(uuid))){
            is ApiResponse.ApiResultSuccess -> {
                // Only "0000" updates uiState. Other codes leave it unchanged and emit a one-off
                // state instead.
                when(response.data.code){
                    "0000" -> {
                        val errorDetails = response.data as CarPartResponse
                        setProgressState(false)
                        _uiState.value = UiState.Success(errorDetails.result.toDetailItem())
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // An empty message with code "5000" becomes "error: 5000".
                        val errorMsg = response.data.message.ifEmpty { "error: ${response.data.code}" }
                        emit(LoginState2.ServerError(LabelText.Text(errorMsg)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                // For failures, handleRequestFailure decides what to report.
                handleRequestFailure(true)
            }
        }
    }
    /**
     * Returns null while the state is Idle or anything other than Success.
     */
    fun getCarPartInfo() = (_uiState.value as? UiState.Success<CarPartInfo>)?.data
}

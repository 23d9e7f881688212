package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The member's terms with the car number (CarInfoRegisterScreen): loaded on creation, and the car
 * number sent with the sub-terms agreed.
 */
class TermsViewModel : BaseViewModel() {
    // The requests below name the base class clients by the data they serve
    private val memberClient get() = analytics

    private val termsInfoState = MutableStateFlow<UiState<TermsInfo>>(UiState.Idle)

    val uiState: StateFlow<UiState<TermsInfo>> get() = termsInfoState

    init {
        requestTermsLookup()
    }

    fun requestTermsLookup(): Job = viewModelScope.launch {
        setProgressState(true)
        val response = memberClient.fetchByScope()
        if (response is ApiResponse.ApiResultSuccess) {
            val data = response.data
            when (data.code) {
                "0000" -> {
                    setProgressState(false)
                    termsInfoState.value = UiState.Success(data.result.toTermsInfo())
                }
                "2401" -> {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    val message = data.message.ifEmpty { "error: ${data.code}" }
                    emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                    setProgressState(false)
                }
            }
        }
        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }

    fun requestUpdateTerms(carNumber: String, selectedSubTerms: Map<String, Boolean>, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)
        val termsList = selectedSubTerms.entries.map { (termsId, isAgree) ->
            TermsAgreeRequest.Terms(termsId = termsId, termsYn = isAgree.toYesNo())
        }
        val response = memberClient.updateMember(TermsAgreeRequest(carNumber = carNumber, termsList = termsList))
        if (response is ApiResponse.ApiResultSuccess) {
            val data = response.data
            when (data.code) {
                "0000" -> {
                    setProgressState(false)
                    onSuccess()
                }
                "2401" -> {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    val message = data.message.ifEmpty { "error: ${data.code}" }
                    emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                    setProgressState(false)
                }
            }
        }
        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }
}

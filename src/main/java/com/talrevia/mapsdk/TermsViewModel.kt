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
        memberClient.fetchByScope().suspendOnResponse { data ->
            setProgressState(false)
            termsInfoState.value = UiState.Success(data.result.toTermsInfo())
        }
    }

    fun requestUpdateTerms(carNumber: String, selectedSubTerms: Map<String, Boolean>, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)
        val termsList = selectedSubTerms.entries.map { (termsId, isAgree) ->
            TermsAgreeRequest.Terms(termsId = termsId, termsYn = isAgree.toYesNo())
        }
        memberClient.updateMember(TermsAgreeRequest(carNumber = carNumber, termsList = termsList)).suspendOnResponse {
            setProgressState(false)
            onSuccess()
        }
    }
}

package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The wallet service's terms page (WalletTermsScreen): loads the member's terms on creation and sends the
 * agreement. The essential point terms (division "450") are agreed on confirm; the optional
 * advertising terms (division "400") only when the member chose them ([updateAgreement]).
 */
class WalletTermsViewModel : BaseViewModel() {

    private val _termsListState = MutableStateFlow<UiState<List<TermsInfo.Terms>>>(UiState.Loading)
    val termsListState: StateFlow<UiState<List<TermsInfo.Terms>>> = _termsListState.asStateFlow()

    private var isAdAgree = false

    init {
        requestTerms()
    }

    fun updateAgreement(isSelectiveTerms: Boolean) {
        isAdAgree = isSelectiveTerms
    }

    fun requestTerms(): Job = viewModelScope.launch {
        setProgressState(true)
        analytics.fetchTerms().suspendOnResponse(failure = { showDefaultPopup(); false }) { response ->
            setProgressState(false)
            _termsListState.value = UiState.Success(response.result.toTermsInfo().termsList)
        }
    }

    fun requestTermsAgree(onSuccess: () -> Unit): Job = viewModelScope.launch {
        val terms = (termsListState.value as? UiState.Success)?.data.orEmpty()
        // only the wallet's own terms: the member's other agreements stand as they are
        val request = TermsAgreeRequest(termsList = terms.filter { it.division == "450" || it.division == "400" }.map {
            TermsAgreeRequest.Terms(it.id, (it.division == "450" || isAdAgree).toYesNo())
        })
        setProgressState(true)
        analytics.updateMember(request).suspendOnResponse { _ ->
            setProgressState(false)
            onSuccess()
        }
    }
}

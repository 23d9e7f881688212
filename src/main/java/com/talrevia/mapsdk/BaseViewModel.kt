/*
 * Fetches the terms list and submits the user's agreement through `analytics`, publishing results
 * on flows. `requestTermsNew` resets `termsState` to Idle, then on code "0000" sets it to the list
 * of terms. `requestTermsAgree` builds a request from `selectedTerms` and `selectedSubTerms`, so
 * callers fill both maps first, then publishes the converted response. Both requests turn the
 * progress state on and off. On code "2401" they emit `DuplicatedLogin`, on any other code a
 * `ServerError`, and they hand transport failures to `handleRequestFailure`.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.talrevia.mapsdk.ApiResponse.ApiFailure
import com.talrevia.mapsdk.ApiResponse.ApiResultSuccess
import com.talrevia.mapsdk.LoginState2.DuplicatedLogin
import com.talrevia.mapsdk.LoginState2.ServerError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

open class BaseViewModel(
    ) : BaseViewModel2() {


    var isAgreeCompleted: Boolean = false
    var hasNewTerms: Boolean = false

    private val termsStateFlow =
        MutableStateFlow<UiState<List<TermsItem.Term>>>(UiState.Idle)

    private val termsResultFlow =
        MutableStateFlow<TermsAgreeResult?>(null)

    var selectedTerms: Map<String, Boolean> = emptyMap()
    var selectedSubTerms: Map<String, Boolean> = emptyMap()

    private fun buildRequest(
        terms: Map<String, Boolean>,
        subTerms: Map<String, Boolean>
    ): TermsAgreeRequest {

        // On a duplicate key the `subTerms` value wins; for example, {"A" to true} + {"A" to
        // false} yields A = false.
        val mergedMap = terms + subTerms
        return TermsAgreeRequest(
            termsList = mergedMap.map { (k, v) ->
                TermsAgreeRequest.Terms(k, v.toYesNo())
            }
        )
    }

    val termsState: StateFlow<UiState<List<TermsItem.Term>>>
        get() = termsStateFlow

    /**
     * Drops the null written at the start of each request, so collectors see only real results.
     */
    val termsResult: Flow<TermsAgreeResult>
        get() = termsResultFlow.filterNotNull()

    fun requestTermsAgree(): Job = viewModelScope.launch {
        setProgressState(true)
        // A StateFlow skips a value equal to its current one, so clearing it first lets a repeated
        // identical result reach collectors again.
        termsResultFlow.value = null

        val request = buildRequest(selectedTerms, selectedSubTerms)

        when (val result = analytics.postTermsAgree(request)) {
            is ApiResultSuccess -> {
                // Every response is read as `ErrorDetails` for its code and message; it is cast to
                // the concrete response type only on "0000".
                val data = result.data as ErrorDetails
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        termsResultFlow.value = (data as TermsAgreeResponse).toTermsAgreeResult()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(DuplicatedLogin)
                    }

                    else -> {
                        // An empty message falls back to the code, e.g. code "5000" gives "error:
                        // 5000".
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }

            is ApiFailure -> handleRequestFailure(true)
        }
    }

    fun requestTermsNew(): Job = viewModelScope.launch {
        setProgressState(true)
        // The list stays Idle unless this request returns "0000".
        termsStateFlow.value = UiState.Idle
        when (val result = analytics.getTermsNew()) {
            is ApiResultSuccess -> {
                val data = result.data as ErrorDetails
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        val categoryGroup = (data as TermsNewResponse).result.toSimpleCategoryGroup()
                        termsStateFlow.value = UiState.Success(categoryGroup.terms)
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(DuplicatedLogin)
                    }

                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }

            is ApiFailure -> handleRequestFailure(true)
        }
    }
}

/*
 * Runs the settings screen's network requests on viewModelScope and turns each server reply into
 * UI state, callbacks or base-class events. Every request method follows the same path: switch
 * progress on, call one base-class client, then branch on the reply code. "0000" is success and
 * "2401" raises a duplicated-login event. In most methods any other code raises a server-error
 * event, and transport failures go to handleRequestFailure. Only the settings fetch writes shared
 * state, a nullable StateFlow read through observeState; the other requests return results through
 * callbacks. Requests are launched as independent coroutines with no guard against overlap, and
 * each turns progress off on its own when it finishes.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class SettingsViewModel : BaseViewModel() {
    // The requests below name the base class clients by the data they serve
    private val memberRepository get() = analytics
    private val settingsService get() = preferences
    private val termsService get() = sessionStore
    private val requestService get() = repository

    /**
     * Starts as null so observeState emits nothing until the first successful settings fetch;
     * StateFlow keeps only the latest value and skips a new one equal to the current one.
     */
    private val state = MutableStateFlow<SettingsInfo?>(null)

    /**
     * Clears progress directly; the request methods clear it only in their reply branches, not
     * when their coroutine is cancelled.
     */
    fun resetLoading() {
        setProgressState(false)
    }

    /**
     * Collectors get the latest settings on subscription and each later distinct one; the initial
     * null is filtered out, which is what makes the flow type non-null.
     */
    fun observeState(): Flow<SettingsInfo> = state.filterNotNull()

    /**
     * Returns the launched Job, which is cancelled when the ViewModel is cleared. On success the
     * mapped settings go into state rather than to a callback.
     */
    fun requestGetSettings(uuid: String) = viewModelScope.launch {
        setProgressState(true)

        when (val response = settingsService.fetchSettings(uuid)) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        // Progress is cleared first, so it is already off when the mapped value
                        // reaches state.
                        setProgressState(false)
                        // The "0000" branch relies on the reply data being a SettingsResponse; the
                        // cast is not checked against the code.
                        val settingsResponse = apiMemberResult as SettingsResponse
                        val category = settingsResponse.result.toVehicleConfig()
                        state.value = category
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // An empty message falls back to the code, e.g. code "5001" with an empty
                        // message gives "error: 5001". Here the event is emitted before progress
                        // is cleared, the reverse of the other branches.
                        val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                // This branch does not clear progress itself; that is left to
                // handleRequestFailure.
                handleRequestFailure(true)
            }
        }
    }

    /**
     * uuid may be null and is passed through unchanged to loadSettings; onSuccess is optional and
     * gets no data, because the reply body is not read on success.
     */
    fun requestModifySettings(
        uuid: String?,
        appConfigManager: SettingsStore,
        onSuccess: (() -> Unit)? = null
    ) = viewModelScope.launch {
        setProgressState(true)
        // Settings are loaded inside the coroutine, after progress is switched on, and sent as the
        // request body.
        val settingParams = appConfigManager.loadSettings(uuid)

        when (val response = settingsService.modifySettings(settingParams)) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Unlike the settings fetch, the mapped result goes only to onResult and is not stored.
     */
    fun requestRemote(
        uuid: String,
        onResult: (RemoteInfo) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        val sosMemberRequest = SosMemberRequest(uuid)

        // Any other result code is treated as handled, so no error event is shown.
        val fallback: (RemoteResponse) -> Boolean = { true }

        when (val response = requestService.sendRemote(sosMemberRequest)) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        setProgressState(false)
                        val remoteResponse = apiMemberResult as RemoteResponse
                        onResult(remoteResponse.result.toRemoteInfo())
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // The data is cast to RemoteResponse before the fallback is consulted;
                        // because the fallback returns true, only the branch that clears progress
                        // runs.
                        if (!fallback(apiMemberResult as RemoteResponse)) {
                            val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                            emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                            setProgressState(false)
                        } else {
                            setProgressState(false)
                        }
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Posts a DELETE CrudRequest through memberRepository; the request is built from the request
     * type alone, since the method takes no identifier.
     */
    fun requestRevokeFms(
        onSuccess: (() -> Unit)? = null
    ) = viewModelScope.launch {
        setProgressState(true)
        val request = CrudRequest(CrudRequestType.DELETE)
        when (val response = memberRepository.postRequest(request)) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * onSuccess is required here, unlike in the revoke above, and receives no data.
     */
    fun requestRevokeInaviPoint(
        onSuccess: () -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        when (val response = termsService.revokeInaviPoint()) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Sends exactly two terms entries, the main terms first and the sub terms second, each with
     * its own agreement flag converted by toYesNo.
     */
    fun requestSubTermsAgree(
        termsId: String,
        subTermsId: String,
        isTermsAgree: Boolean,
        isSubTermsAgree: Boolean,
        onSuccess: (TermsAgreeResult) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        val paramToken = ""
        val bodyTerms: List<TermsAgreeRequest.Terms> = listOf(
            TermsAgreeRequest.Terms(termsId, isTermsAgree.toYesNo()),
            TermsAgreeRequest.Terms(subTermsId, isSubTermsAgree.toYesNo())
        )
        val post = TermsAgreeRequest(paramToken, bodyTerms)
        // requestTermsAgree uses the same updateMember call; both expect a TermsAgreeResponse on
        // "0000".
        when (val response = memberRepository.updateMember(post)) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        setProgressState(false)
                        val termsResponse = apiMemberResult as TermsAgreeResponse
                        val categoryGroup = termsResponse.toTermsAgreeResult()
                        onSuccess(categoryGroup)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Fetches the terms and hands them to onSuccess mapped into TermsInfo; nothing is kept in this
     * ViewModel.
     */
    fun requestTerms(
        onSuccess: (TermsInfo) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)

        when (val response = memberRepository.fetchTerms()) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        setProgressState(false)
                        val termsResponse = apiMemberResult as TermsResponse
                        val proxyGroup = termsResponse.result.toTermsInfo()
                        onSuccess(proxyGroup)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Applies one agreement flag to a terms item and all of its sub terms in a single request.
     */
    fun requestTermsAgree(
        terms: TermsInfo.Terms,
        isAgreed: Boolean,
        onSuccess: (TermsAgreeResult) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        val agreeFlag = isAgreed.toYesNo()
        // The parent entry comes first, then one entry per sub term in list order, all with the
        // same flag. For example, two sub terms give three entries, and no sub terms give a
        // request with only the parent.
        val termsList = listOf(TermsAgreeRequest.Terms(terms.id, agreeFlag)) +
                (terms.subTerms.map { subTerm ->
                    TermsAgreeRequest.Terms(
                        subTerm.id,
                        agreeFlag
                    )
                })

        val request = TermsAgreeRequest("", termsList)
        when (val response = memberRepository.updateMember(request)) {
            is ApiResponse.ApiResultSuccess -> {
                val apiMemberResult = response.data
                when (apiMemberResult.code) {
                    "0000" -> {
                        setProgressState(false)
                        val memberResponse = apiMemberResult as TermsAgreeResponse
                        // The reply is mapped as a whole, not through its result field as the
                        // fetch methods do.
                        onSuccess(memberResponse.toTermsAgreeResult())
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val errorMessage = apiMemberResult.message.ifEmpty { "error: ${apiMemberResult.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(errorMessage)))
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }
}

/*
 * Sends push-token, config and login requests from viewModelScope coroutines and turns each
 * response into callbacks and login events. Every method treats "0000" as success, and treats
 * "2401" by stopping progress and emitting DuplicatedLogin. For any other code, the config and
 * login requests emit ServerError. An ApiFailure result goes to handleRequestFailure instead. Only
 * requestLogin turns progress on itself, and all three turn it off for codes other than "0000".
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SnsLoginViewModel : TermsAgreeViewModel() {

    fun requestAppPushToken(
        token: String,
        deviceUuid: String,
        onComplete: (() -> Unit)? = null
    ): Job {
        // This coroutine runs on Dispatchers.IO, while the other two methods use viewModelScope's
        // default Main dispatcher. The returned Job lets the caller wait for the request or cancel
        // it.
        return viewModelScope.launch(Dispatchers.IO) {
            val request = PushTokenRequest(token, deviceUuid)
            // A result code other than "0000" or "2401" ends here without an error event.
            val fallback: (SuccessResponse) -> Boolean = { _ ->
                onComplete?.invoke()
                true
            }
            // This lambda invokes onComplete before the failure is handled, and its false result
            // becomes handleRequestFailure's argument, where the other two methods pass true.
            val failure: () -> Boolean = {
                onComplete?.invoke()
                false
            }
            val requestResult = apiService.sendToken(request)
            if (requestResult is ApiResponse.ApiResultSuccess) {
                val data = requestResult.data
                // onComplete runs for "0000" and for unrecognized codes, but not for "2401", which
                // is reported as a duplicated login instead.
                when (data.code) {
                    "0000" -> onComplete?.invoke()
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        if (fallback(data)) {
                            setProgressState(false)
                        } else {
                            val text = if (data.message.isEmpty()) "error: ${data.code}" else data.message
                            emitEvent(
                                LoginState2.ServerError(LabelText.Text(text))
                            )
                            setProgressState(false)
                        }
                    }
                }
            }
            if (requestResult is ApiResponse.ApiFailure) {
                handleRequestFailure(failure())
            }
        }
    }

    fun requestGetConfigs(
        uuid: String,
        onSuccess: (SettingsInfo) -> Unit
    ) = viewModelScope.launch {
        val request = SosMemberRequest(uuid)
        val requestResult = apiService.getConfigs(request)
        if (requestResult is ApiResponse.ApiResultSuccess) {
            val data = requestResult.data
            when (data.code) {
                "0000" -> onSuccess(data.result.toVehicleSettings())
                "2401" -> {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    // An empty server message falls back to the code, so code "9001" with an empty
                    // message gives "error: 9001".
                    val text = if (data.message.isEmpty()) "error: ${data.code}" else data.message
                    emitEvent(
                        LoginState2.ServerError(LabelText.Text(text))
                    )
                    setProgressState(false)
                }
            }
        }
        if (requestResult is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }

    fun requestLogin(
        loginInfo: UnitedLoginInfo,
        onSuccess: (MemberLoginInfo) -> Unit
    ) = viewModelScope.launch {
        // Progress is switched on here, and this method does not switch it off for "0000".
        setProgressState(true)
        val request = buildLoginRequest(loginInfo)
        val requestResult = memberClient.login(request)
        if (requestResult is ApiResponse.ApiResultSuccess) {
            val data = requestResult.data
            when (data.code) {
                "0000" -> onSuccess(data.result.toMemberLoginInfo())
                "2401" -> {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    val text = if (data.message.isEmpty()) "error: ${data.code}" else data.message
                    emitEvent(
                        LoginState2.ServerError(LabelText.Text(text))
                    )
                    setProgressState(false)
                }
            }
        }
        if (requestResult is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }

    private fun buildLoginRequest(loginInfo: UnitedLoginInfo): LoginRequest {
        // Pairs each terms alias with the agreement state at the same index, and zip drops the
        // unmatched extra entries of the longer list. The items are then sorted by termsId. For
        // example, aliases B and A with states true and false give A (false) first, then B (true).
        val items = (termsAliases zip agreeStates).toList()
            .map { (label, isAgreed) ->
                TermsAgreeRequest.Terms(
                    termsId = label,
                    termsYn = isAgreed.toYesNo()
                )
            }.sortedBy { it.termsId }
        return LoginRequest(loginInfo.memberId, loginInfo.memberCd, loginInfo.memberType, items)
    }
}

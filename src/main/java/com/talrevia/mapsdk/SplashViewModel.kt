/*
 * Runs the splash screen's two startup requests on viewModelScope with Dispatchers.IO and maps
 * server result codes to callbacks or to BaseViewModel events. Code "0000" is success. Code "2401"
 * clears progress and emits DuplicatedLogin. Any other code becomes a ServerError event unless a
 * handler claims it. Transport failures go to handleRequestFailure along with the result of the
 * caller's onFailure.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {

    /**
     * Starts empty and is filled only on a successful app init, from the returned notice message.
     */
    var token: String = ""

    /**
     * Returns the launched Job so callers can cancel or join it; onSuccess runs on an IO thread,
     * not the main thread.
     */
    fun requestAppInit(onSuccess: (AppInitInfo) -> Unit, onFailure: (() -> Boolean)): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val response = repository.fetchAppInit()
            when (response) {
                is ApiResponse.ApiResultSuccess -> {
                    when (response.data.code) {
                        "0000" -> {
                            // This cast requires a "0000" body to be an AppInitResponse; any other
                            // type makes it throw inside the coroutine.
                            val tInfo = (response.data as AppInitResponse).result.toAppInitInfo()
                            // Set before onSuccess, so the callback already sees the model as
                            // initialized.
                            initialized = true
                            token = tInfo.noticeMessage
                            onSuccess(tInfo)
                        }
                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }
                        else -> {
                            // An empty message falls back to the code; for example, code "5001"
                            // with message "" yields "error: 5001".
                            val errorMsg = response.data.message.ifEmpty { "error: ${response.data.code}" }
                            emitEvent(LoginState2.ServerError(LabelText.Text(errorMsg)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiResponse.ApiFailure -> {
                    // onFailure runs first, and its Boolean is what handleRequestFailure receives.
                    handleRequestFailure(onFailure())
                }
            }
        }
    }

    fun requestAppPushToken(token: String, deviceUuid: String, onComplete: (() -> Unit)? = null): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val parameters = PushTokenRequest(token, deviceUuid)
            // Any other result code still completes the request and counts as handled.
            val onError: (ErrorDetails) -> Boolean = { _ ->
                onComplete?.invoke()
                true
            }
            // A failed request still completes, but is reported as not handled.
            val onFailure: () -> Boolean = {
                onComplete?.invoke()
                false
            }

            val response = repository.registerPushToken(parameters)
            when (response) {
                is ApiResponse.ApiResultSuccess -> {
                    when (response.data.code) {
                        "0000" -> {
                            onComplete?.invoke()
                        }
                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }
                        else -> {
                            // When onError reports the result as handled, only progress is cleared
                            // and the coroutine returns, skipping the ServerError event below.
                            if (onError.invoke(response.data)) {
                                setProgressState(false)
                                return@launch
                            }
                            val errorMsg = response.data.message.ifEmpty { "error: ${response.data.code}" }
                            emitEvent(LoginState2.ServerError(LabelText.Text(errorMsg)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiResponse.ApiFailure -> {
                    handleRequestFailure(onFailure())
                }
            }
        }
    }

    /**
     * Written from the IO coroutine in requestAppInit, and set true only after a "0000" response.
     */
    var initialized: Boolean = false

}

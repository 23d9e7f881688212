/*
 * Runs two server requests on the view model's coroutine scope and turns each reply into a
 * progress toggle, a caller callback or an emitted login state. Both methods follow the same path:
 * show progress, call the repository, cast the success payload to ErrorDetails, then branch on its
 * code string. Code "0000" runs onSuccess, "2401" emits DuplicatedLogin, any other code emits a
 * ServerError, and a failed response goes to handleRequestFailure(true).
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class MemberInfoViewModel : BaseViewModel() {

    fun requestLogout(onSuccess: () -> Unit) = viewModelScope.launch {
        setProgressState(true)
        when (val response = repository.getMemberInfo()) {
            is ApiResponse.ApiResultSuccess<*> -> {
                // The payload must be an ErrorDetails; any other type makes this cast throw before
                // progress is cleared.
                val result = response.data as ErrorDetails
                when (result.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        // Here the error is emitted before progress is turned off, the reverse of
                        // the other branches.
                        emit(
                            LoginState2.ServerError(LabelText.Text(result.message.let {
                                // A null or empty message falls back to the code, so code "5000"
                                // with no message shows "error: 5000".
                                if (it.isNullOrEmpty()) {
                                    "error: ${result.code}"
                                } else result.message
                            }))
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiResponse.ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    fun requestMemberDrop(drop: Boolean, onSuccess: () -> Unit) = viewModelScope.launch {
        setProgressState(true)
        // The drop flag is passed straight to syncMembers; reply handling matches requestLogout.
        when (val response = repository.syncMembers(drop)) {
            is ApiResponse.ApiResultSuccess<*> -> {
                val result = response.data as ErrorDetails
                when (result.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        emit(
                            LoginState2.ServerError(LabelText.Text(result.message.let {
                                if (it.isNullOrEmpty()) {
                                    "error: ${result.code}"
                                } else result.message
                            }))
                        )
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

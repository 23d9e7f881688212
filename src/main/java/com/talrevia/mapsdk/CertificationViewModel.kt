/*
 * Sends a pass number and date to the repository and turns the reply code into a callback, an
 * event or an error, switching the progress state around the request. Two boolean state flows, for
 * loading and for the confirm button, are each written only through their setter and read through
 * a read-only view.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.talrevia.mapsdk.ApiResponse.ApiFailure
import com.talrevia.mapsdk.ApiResponse.ApiResultSuccess
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CertificationViewModel: BaseViewModel() {
    /**
     * Starts true, so observers of loadingFlow see a loading state until setLoading(false) is
     * called.
     */
    private val loading: MutableStateFlow<Boolean> = MutableStateFlow(true)

    val loadingFlow: StateFlow<Boolean> get() = loading

    /**
     * Progress is switched on before the call. Code "0000" switches it off and then runs
     * onSuccess. Code "2401" emits DuplicatedLogin. Any other code emits ServerError with the
     * server message, or with "error: 9999" when code 9999 comes back with an empty message.
     * ApiFailure goes to handleRequestFailure(true), with no progress reset in this method.
     */
    fun requestPass(passNum: String, passDt: String, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        val response = repository.deleteMember(MembersPassRequest(passNum, passDt))
        when (response) {
            is ApiResultSuccess -> when (response.data.code) {
                "0000" -> run {
                    setProgressState(false)
                    onSuccess()
                }
                "2401" -> run {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }

                else -> response.data.message.ifEmpty { "error: ${response.data.code}" }.let { message ->
                    emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                    setProgressState(false)
                }
            }

            is ApiFailure -> run { handleRequestFailure(true) }
        }
    }

    fun setLoading(state: Boolean) {
        this.loading.value = state
    }

    /**
     * False until the certification page has returned a number to send.
     */
    private val confirmEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val confirmButtonEnabled: StateFlow<Boolean> get() = confirmEnabled

    fun setConfirmButtonEnabled(enabled: Boolean) {
        confirmEnabled.value = enabled
    }
}

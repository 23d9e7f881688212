/*
 * A view model that sends two requests in viewModelScope coroutines and routes the result by its
 * code: "0000" hands data to the caller, "2401" emits a duplicated-login event, any other code
 * emits a server error, and an ApiResult.Failure goes to handleRequestFailure(true). Each request
 * turns the progress state on first and turns it off on every Success branch.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class MainViewModel : BaseViewModel() {

    private lateinit var navigationState: MutableStateFlow<PopupState>
    private lateinit var loading: MutableStateFlow<Boolean>
    private lateinit var dongleListResult: MutableStateFlow<UiState<List<DongleInfoData>>>
    private lateinit var dongles: MutableStateFlow<List<DongleInfoData>>
    private lateinit var connectResult: MutableStateFlow<UiState<WalletInfo>>
    private lateinit var chauffeurResult: MutableStateFlow<UiState<MyMenuInfo>>
    private lateinit var history: List<String>


    /**
     * Resets the connect result to Idle so that a past result is not acted on again.
     */
    fun clearConnectResult() {
        connectResult.value = UiState.Idle
    }

    /**
     * Returns the launched Job. The URL reaches the caller only through onResult, and only when
     * the code is "0000".
     */
    fun requestChauffeurUrl(
        uuid: String,
        dongleLat: Double,
        dongleLng: Double,
        onResult: (String) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)

        // Coordinates go out as strings from Double.toString, so 37.5 is sent as "37.5".
        val request = WebPageRequest(
            uuid = uuid,
            dongleLat = dongleLat.toString(),
            dongleLng = dongleLng.toString()
        )
        val response = alarmRepository.fetchWebPageUrl(request)

        when (response) {
            is ApiResult.Success -> {
                val data = response.data
                // "0000": success, "2401": duplicated login
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        // The cast requires a "0000" reply to be a ChauffeurUrlResponse. Any other
                        // type throws ClassCastException here, after progress has already been
                        // turned off.
                        onResult((data as ChauffeurUrlResponse).url)
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        // If the message is empty, a code of "1234" becomes the text "error:
                        // 1234". Here the event is emitted before progress is turned off.
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(
                                    data.message.ifEmpty {
                                        "error: ${data.code}"
                                    }
                                )
                            )
                        )
                        setProgressState(false)
                    }
                }
            }

            // 네트워크 에러, 서버 에러 등
            is ApiResult.Failure -> handleRequestFailure(true)
        }
    }

    /**
     * Resets the chauffeur result to Idle.
     */
    fun clearChauffeurResult() {
        chauffeurResult.value = UiState.Idle
    }

    /**
     * Mirrors requestChauffeurUrl, but calls onSuccess only after the state, counts and dongle
     * list have all been updated.
     */
    fun requestConnected(uuid: String, onSuccess: () -> Unit) = viewModelScope.launch {
        setProgressState(true)
        val response = userRepository.fetchItem(uuid = uuid)
        when (response) {
            is ApiResult.Success -> {

                val data = response.data
                // "0000": success, "2401": duplicated login
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)

                        // The converted result feeds three updates: deviceChangeState, the
                        // unchecked shock and point counts, and the dongle list.
                        val info = (data as ConnectedResponse).result.toTripDetail()
                        deviceChangeState.value = UiState.Success(info)
                        updateCounts(
                            shockCount = info.unChkShockCnt,
                            eventCount =  info.unChkPointCnt
                        )
                        // The list is refreshed with the same uuid that was used for the request.
                        updateDongleList(info.dongles, uuid)
                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)

                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(
                                    data.message.ifEmpty {
                                        "error: ${data.code}"
                                    }
                                )
                            )
                        )
                        setProgressState(false)
                    }
                }
            }

            is ApiResult.Failure -> handleRequestFailure(true)
        }
    }
}

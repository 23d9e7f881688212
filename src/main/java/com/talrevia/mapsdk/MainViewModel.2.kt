/*
 * Runs the main screen's server requests in viewModelScope and keeps the latest results in state
 * flows. Each request shows progress, calls a repository, and then branches on the response code.
 * On "0000" it stores or hands the data to a callback, and on "2401" it emits DuplicatedLogin. Any
 * other code emits a ServerError with the server message, and an ApiFailure goes to
 * handleRequestFailure(true). requestMain is the one request that fills mainState and mainDongle,
 * which the nullable getters then read as snapshots. Progress changes pass through the
 * setProgressState override, which drops them while hasPendingUpdate is true.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {

    /**
     * Written by requestMain from the dongle inside the main response and read back through
     * getMainData.
     */
    private val mainDongle: MutableStateFlow<MainDongleInfo>
    private val dongles: MutableStateFlow<List<DongleInfoData>>
    private val mainState: MutableStateFlow<MainInfo>
    private val currentPopup: MutableStateFlow<PopupInfo>
    private val loading: MutableStateFlow<Boolean>
    /**
     * Exposed only as a read-only StateFlow through getFirmwareState, so callers cannot write to
     * it.
     */
    private val firmwareState: MutableStateFlow<UiState<ConnectedInfo>>
    private val commandState: MutableStateFlow<MyMenuInfo>
    private val dialogVisible: MutableStateFlow<Boolean>
    private val offerWallState: MutableStateFlow<UiState<WalletDrivingTrace>>

    /**
     * Wraps passNum and passDt in a MembersPassRequest and sends it with
     * mapRepository.deleteMember. The returned Job lets the caller cancel or await the request.
     */
    fun requestMembersPass(
        passNum: String,
        passDt: String,
        onSuccess: () -> Unit
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            when (
                val response =
                    mapRepository.deleteMember(
                        MembersPassRequest(
                            passNum,
                            passDt
                        )
                    )
            ) {
                is ApiResultSuccess -> {
                    // The response code decides the outcome: "0000" clears progress before running
                    // onSuccess, so the callback sees the indicator already hidden.
                    when (response.data.code) {
                        "0000" -> {
                            val model = response.data as ApiSuccess
                            setProgressState(false)
                            onSuccess.invoke()
                        }
                        "2401" -> {
                            setProgressState(false)
                            emitEvent(
                                UiEvent.DuplicatedLogin,
                            )
                        }
                        else -> {
                            // When the server message is empty, the shown text falls back to the
                            // code, e.g. code "9001" gives "error: 9001".
                            val errorMsg = response.data.message

                            emitEvent(
                                UiEvent.ServerError(
                                    UiMessage.Text(
                                        errorMsg.ifEmpty {
                                            "error: ${response.data.code}"
                                        }
                                    )
                                ),
                            )
                            setProgressState(false)
                        }
                    }
                }
                is ApiFailure -> {
                    // Transport-level failures skip all code handling, and this branch does not
                    // call setProgressState(false) itself.
                    handleRequestFailure(true)
                }
            }
        }
    }

    fun getFirmwareState(): StateFlow<UiState<ConnectedInfo>> = firmwareState

    // =================================================================================================================
    // 공통 진행 상태
    // =================================================================================================================

    /**
     * 진행 상태를 설정합니다.
     * @param isShow 표시 여부
     * @param message 메시지
     */
    override fun setProgressState(
        isShow: Boolean,
        message: String,
    ) {
        // While the flag is set, show and hide requests are both dropped, so the indicator keeps
        // whatever state it already had.
        if (hasPendingUpdate) return
        super.setProgressState(isShow, message)
    }

    // While set, progress changes are ignored
    private var hasPendingUpdate = false

    /**
     * Returns the current list value at call time; later emissions are not seen through this
     * getter.
     */
    fun getOfferList(): List<DongleInfoData>? = dongles.value

    fun requestGoOfferWall(
        onSuccess: (OfferWallInfo) -> Unit,
        onTermsAgree: () -> Unit,
    ) = viewModelScope.launch {
        // Built before the request so the non-success branch can offer the response to it first.
        val handler = OfferWallTermsHandler(onTermsAgree)

        setProgressState(true)

        when (val response = notificationRepository.fetchOfferWall()) {
            is ApiResultSuccess -> {
                when (response.data.code) {
                    "0000" -> {
                        val model = response.data as OfferWallResponse
                        setProgressState(false)
                        // The raw result is converted with toOfferWallInfo before it reaches the
                        // caller.
                        onSuccess.invoke(model.result.toOfferWallInfo())
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(
                            UiEvent.DuplicatedLogin,
                        )
                    }
                    else -> {
                        // A false return means the handler did not take the response, so the
                        // generic server error is shown. Otherwise only progress is cleared and no
                        // event is emitted.
                        if (!handler.invoke(response.data)) {
                            val errorMsg = response.data.message

                            emitEvent(
                                UiEvent.ServerError(
                                    UiMessage.Text(
                                        errorMsg.ifEmpty {
                                            "error: ${response.data.code}"
                                        }
                                    )
                                )
                            )
                            setProgressState(false)
                        } else {
                            setProgressState(false)
                        }
                    }
                }
            }
            is ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    fun getMainData(): MainDongleInfo? = mainDongle.value

    /**
     * Sends uuid as a SosMemberRequest to dongleRepository.removeDevice. onSuccess may be null, so
     * it is called with a safe call.
     */
    fun requestDownloadFirmware(
        uuid: String,
        onSuccess: (() -> Unit)?,
    ) = viewModelScope.launch {
        setProgressState(true)

        when (
            val response = dongleRepository.removeDevice(
                SosMemberRequest(
                    uuid,
                )
            )
        ) {
            is ApiResultSuccess -> {
                when (response.data.code) {
                    "0000" -> {
                        val model = response.data as ApiSuccess
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(
                            UiEvent.DuplicatedLogin,
                        )
                    }
                    else -> {
                        val errorMsg = response.data.message

                        emitEvent(
                            UiEvent.ServerError(
                                UiMessage.Text(
                                    errorMsg.ifEmpty {
                                        "error: ${response.data.code}"
                                    }
                                )
                            ),
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * containerX and containerY are sent as the lat and lng strings. avgLatitude and avgLongitude
     * are never sent and only feed the badge flag.
     */
    fun requestMain(
        uuid: String,
        reqType: String,
        containerX: Double,
        containerY: Double,
        avgLatitude: Int,
        avgLongitude: Int,
        onSuccess: (() -> Unit)?,
    ) = viewModelScope.launch {
        setProgressState(true)

        when (
            val response = settingsRepository.fetchResult(
                LocationUpdateRequest(
                    dongleKey = uuid,
                    reqStatus = reqType,
                    lat = containerX.toString(),
                    lng = containerY.toString()
                )
            )
        ) {
            is ApiResultSuccess -> {
                when (response.data.code) {
                    "0000" -> {
                        val model = response.data as MainResponse
                        // mainState gets the converted MainInfo. Inside also, popupTypeFlow,
                        // mainDongle and the badges are updated from that same object before the
                        // assignment completes.
                        mainState.value = model.result.toMainInfo().also { state ->
                            popupTypeFlow.value = UiState.Success(state)
                            val model2 = state.dongle
                            mainDongle.value = model2

                            updateBadges(
                                model2.uncheckedShockCount,
                                state.uncheckedPointCount,
                                state.average.let {
                                    // True when either passed value is below the response average.
                                    // For example, avgLatitude 10 against an average latitude of
                                    // 12 gives true whatever the longitudes are.
                                    avgLatitude < it.latitude || avgLongitude < it.longitude
                                }
                            )
                        }

                        // A RUN_APP request leaves the progress indicator showing after success,
                        // while every other request type hides it here.
                        if (reqType != MainRequestType.RUN_APP.code) {
                            setProgressState(false)
                        }
                        // Runs after the state flows are written, so the callback can already read
                        // getMainState and getMainData.
                        onSuccess?.invoke()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(
                            UiEvent.DuplicatedLogin,
                        )
                    }
                    else -> {
                        val errorMsg = response.data.message

                        emitEvent(
                            UiEvent.ServerError(
                                UiMessage.Text(
                                    errorMsg.ifEmpty {
                                        "error: ${response.data.code}"
                                    }
                                )
                            ),
                        )
                        setProgressState(false)
                    }
                }
            }

            is ApiFailure -> {
                // As with the other requests, only the failure handler runs here, and progress is
                // not cleared in this branch.
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Returns null-typed access to the last MainInfo stored by requestMain.
     */
    fun getMainState(): MainInfo? = mainState.value

    /**
     * Reads the current commandState value; nothing in this class writes it.
     */
    fun getPassInfo(): MyMenuInfo? = commandState.value

    private val badgeCount = MutableStateFlow(0)

    private var pendingCount = 0

    var history = mutableListOf<String>()

    var dongleSubList = mutableListOf<TermsItem>()
}

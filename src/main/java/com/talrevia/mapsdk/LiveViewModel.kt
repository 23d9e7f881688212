/*
 * Runs a set of server requests in viewModelScope and turns each reply into a callback, a UI event
 * or cached state. Every request method follows one pattern: it turns the progress indicator on,
 * awaits a call on logger, and on ApiResultSuccess branches on the response code. "0000" clears
 * progress and hands data to onSuccess, "2401" clears progress and emits
 * LoginState2.DuplicatedLogin, and any other code emits a ServerError built from the server
 * message, while ApiFailure goes to handleRequestFailure. Position data is shared through
 * livePosition and positionResult, which requestLivePosition, requestParkingLastOne and
 * updateLivePosition write together, while liveImage is written only by requestLiveImage.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.talrevia.mapsdk.ApiResponse.ApiFailure
import com.talrevia.mapsdk.ApiResponse.ApiResultSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the latest image and position as plain snapshots plus a UiState flow for observers. Each
 * request method returns the Job from viewModelScope.launch, so the work is cancelled when the
 * ViewModel is cleared.
 */
internal class LiveViewModel : BaseViewModel2() {
    /**
     * Null until a position request succeeds, and set back to null when requestParkingLastOne
     * finds no history entry.
     */
    private val livePosition = MutableStateFlow<LivePosition?>(null)
    private val liveImage = MutableStateFlow<LiveImageInfo?>(null)
    /**
     * Starts as UiState.Idle and is only ever set to UiState.Success in this class, so once a
     * position arrives it never returns to Idle.
     */
    private val positionResult = MutableStateFlow<UiState<LivePosition>>(UiState.Idle)

    /**
     * Returns the current value only, not a stream, so callers get whatever the last successful
     * requestLiveImage stored, or null.
     */
    fun getLiveImage(): LiveImageInfo? = liveImage.value

    fun getLivePosition(): LivePosition? = livePosition.value

    /**
     * Exposed read-only so only this class can change it; a new collector first receives the
     * current value, then each later Success.
     */
    fun getPositionResult(): StateFlow<UiState<LivePosition>> = positionResult.asStateFlow()

    fun requestCarLocation(
        uuid: String,
        onSuccess: (() -> Unit)? = null
    ) = viewModelScope.launch {
        // Progress is raised before the suspend call so the indicator covers the whole round trip.
        setProgressState(true)
        // Only uuid is sent, and the reply is read for nothing but its code and message, so
        // success reaches the caller solely through onSuccess.
        when (val result = logger.submitReport(
            SosMemberRequest(uuid)
        )) {
            is ApiResultSuccess -> {
                val response = result.data
                when (val code = response.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // A blank server message falls back to the code, so code "1234" with an
                        // empty message shows "error: 1234". In this branch the event is emitted
                        // before progress is cleared, the reverse of the other two branches.
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(response.message.ifEmpty { "error: $code" })
                            )
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    fun requestLiveImage(
        uuid: String,
        logId: String,
        onSuccess: ((LiveImageInfo) -> Unit)? = null
    ) = viewModelScope.launch {
        setProgressState(true)
        when (val result = logger.uploadFile(
            LiveImageRequest(
                uuid = uuid,
                logId = logId
            )
        )) {
            is ApiResultSuccess -> {
                val response = result.data
                when (val code = response.code) {
                    "0000" -> {
                        setProgressState(false)
                        // toAreaItem converts the result into LiveImageInfo. The value is cached
                        // before onSuccess runs, so getLiveImage called inside the callback
                        // already returns it.
                        response.result.toAreaItem().let {
                            liveImage.value = it
                            onSuccess?.invoke(it)
                        }
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(response.message.ifEmpty { "error: $code" })
                            )
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    fun requestLivePosition(
        uuid: String,
        onSuccess: (LivePosition) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        // Uses the same uuid-only request type as requestCarLocation, but sends it through
        // requestSummary.
        when (val result = logger.requestSummary(
            SosMemberRequest(uuid)
        )) {
            is ApiResultSuccess -> {
                val response = result.data
                when (val code = response.code) {
                    "0000" -> {
                        setProgressState(false)
                        // toLineItem converts the whole response, not just a result field, into a
                        // LivePosition.
                        val livePositionInfo = response.toLineItem()
                        // The also block runs before the assignment, so positionResult gets its
                        // Success first and livePosition is set right after; onSuccess then
                        // receives the same instance.
                        livePosition.value = livePositionInfo.also {
                            positionResult.value = UiState.Success(it)
                        }
                        onSuccess.invoke(livePositionInfo)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(response.message.ifEmpty { "error: $code" })
                            )
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    fun requestParkingLastOne(
        uuid: String,
        onSuccess: (ParkingHistoryInfo?) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        // posType is always "T" here. Only the first history entry is used, so an empty list
        // yields a null info.
        when (val result = logger.queryEvents(
            ParkingHistoryRequest(
                uuid = uuid,
                posType = "T"
            )
        )) {
            is ApiResultSuccess -> {
                val response = result.data
                when (val code = response.code) {
                    "0000" -> {
                        setProgressState(false)
                        val info =
                            response.result.histories.firstOrNull()?.toPlaceItem()
                        // Without a history entry the live position is cleared
                        livePosition.value =
                            info?.mapToLivePosition()?.also {
                                positionResult.value = UiState.Success(it)
                            }
                        // The callback gets the ParkingHistoryInfo itself, not the converted
                        // LivePosition, and gets null for an empty history.
                        onSuccess.invoke(info)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(response.message.ifEmpty { "error: $code" })
                            )
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    fun requestShareRoute(
        uuid: String,
        onSuccess: (String, String, String) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        when (val result = logger.fetchSchedule(
            SosMemberRequest(uuid)
        )) {
            is ApiResultSuccess -> {
                val response = result.data
                when (val code = response.code) {
                    "0000" -> {
                        setProgressState(false)
                        // The three values are all Strings and are passed as shareUrl, shareTitle,
                        // sharePassword, so callers must take them in that order.
                        onSuccess.invoke(
                            response.resultValue.shareUrl,
                            response.resultValue.shareTitle,
                            response.resultValue.sharePassword
                        )
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(response.message.ifEmpty { "error: $code" })
                            )
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    fun requestShareRouteCount(
        uuid: String,
        onSuccess: (Int?) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)
        when (val result = logger.fetchStatus(
            SosMemberRequest(uuid)
        )) {
            is ApiResultSuccess -> {
                val response = result.data
                // The code is not bound here because the fallback branch builds no message from
                // it.
                when (response.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess.invoke(response.resultValue.count)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // Other errors only report a null count, without a message
                        onSuccess.invoke(null)
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> {
                // On transport failure the callback still fires with null, before
                // handleRequestFailure runs. This is the only method that passes false to
                // handleRequestFailure; all the others pass true.
                onSuccess.invoke(null)
                handleRequestFailure(false)
            }
        }
    }

    /**
     * Lets callers push a position obtained elsewhere. There is no network call and no progress
     * change, and both holders are written in the same order as requestLivePosition,
     * positionResult first.
     */
    fun updateLivePosition(
        livePositionInfo: LivePosition
    ) {
        positionResult.value = UiState.Success(livePositionInfo)
        livePosition.value = livePositionInfo
    }

    fun startLiveStream(
        cameraType: CameraType,
        onSuccess: ((Location?) -> Unit)? = null
    ) = viewModelScope.launch {
        setProgressState(true)
        // Only the camera type's code is sent. On success toLocation converts the reply, and the
        // callback's type allows that Location to be null.
        when (val result = logger.submitRequest(
            StartStreamRequest(cameraType.code)
        )) {
            is ApiResultSuccess -> {
                val response = result.data
                when (val code = response.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess?.invoke(response.toLocation())
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(response.message.ifEmpty { "error: $code" })
                            )
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    fun stopLiveStream(
        onSuccess: (() -> Unit)? = null
    ) = viewModelScope.launch {
        setProgressState(true)
        // fetchAll takes no request body, and its reply is read only for its code and message.
        when (val result = logger.fetchAll()) {
            is ApiResultSuccess -> {
                val response = result.data
                when (val code = response.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(response.message.ifEmpty { "error: $code" })
                            )
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    /**
     * isReliable becomes fixed and occurDt becomes upTime. The trailing 0 is passed by position,
     * which Kotlin accepts here only because each named argument before it already sits in its own
     * position.
     */
    private fun ParkingHistoryInfo.mapToLivePosition(): LivePosition =
        LivePosition(
            address = address,
            lat = lat,
            lng = lng,
            fixed = isReliable,
            upTime = occurDt,
            0
        )
}

/*
 * Sends charge, remote-command, recommender-code and point-receipt requests to repositories, each
 * inside a viewModelScope coroutine, and reports back through callbacks, events and state flows.
 * Every request turns the progress indicator on first, awaits one repository call, then branches
 * on the result type: s9.b hands off to handleRequestFailure(true), and s9.c unwraps the response
 * with e(). Except for the charge request, the response's resultCode is then checked: "0000" runs
 * the request's own handling, "2401" emits DuplicatedLogin, and any other code goes to a local
 * fallback lambda. That lambda's Boolean decides whether a ServerError event follows. The point
 * request also writes _statePoints, which getResultState exposes.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {

    private var count = 0

    // 로딩 상태
    private val _loading = MutableStateFlow(false)

    // 상세 상태 플로우
    private val _statePoints = MutableStateFlow<UiState<MainInfo>>(UiState.Idle)

    // 현재 선택된 동글 상태 플로우
    private val _mainState = MutableStateFlow<MainInfo?>(null)

    // 원격 명령
    private val _commandState = MutableStateFlow<MyMenuInfo?>(null)

    // 디바이스 관련 UI 상태 플로우
    private val _uiState2 = MutableStateFlow(MainDongleInfo(isLoading = true))

    private val _deviceState = MutableStateFlow<DeviceState?>(null)

    private val dongleInfoList = MutableStateFlow<List<DongleInfoData>>(emptyList())

    /**
     * Collectors first see the initial MainDongleInfo(isLoading = true), because the backing flow
     * starts there even though the exposed type is nullable.
     */
    val uiState2: StateFlow<MainDongleInfo?>
        get() = _uiState2.asStateFlow()

    private val showToastState = MutableStateFlow(false)

    private val loadingState = MutableStateFlow(false)

    /**
     * Only the s9.c branch hides progress and calls onResult, passing the unwrapped e() value
     * without checking any result code. On s9.b the callback is not called.
     */
    fun requestCharge(uuid: String, chargeCode: String, onResult: (RemoteInfo?) -> Unit): Job =
        viewModelScope.launch {
            setProgressState(true)

            val result = locationRepository.charge(RemoteChargeRequest(uuid, chargeCode))
            if (result is s9.c) {
                setProgressState(false)
                onResult(result.e())
            }
            if (result is s9.b) {
                handleRequestFailure(true)
            }
        }

    /**
     * On "0000" onResult gets false. For other codes the fallback calls onResult(true) and returns
     * false, so a ServerError event is also emitted. For example, code "1234" with an empty
     * message shows "error: 1234".
     */
    fun requestRemoteCommand(uuid: String, command: RemoteCommand, waitingMessage: String, onResult: (error: Boolean) -> Unit): Job =
        viewModelScope.launch {
            setProgressState(true)

            // returns true when the error needs no further message
            val fallback: (BaseResponse) -> Boolean = {
                onResult(true)
                false
            }
            val result = locationRepository.sendRemoteCommand(RemoteCommandRequest(climateDeviceId = uuid, eco = command.code))
            if (result is s9.c) {
                val response = result.e()
                val code = response.resultCode
                if (code == "0000") {
                    // Blocking commands keep the progress indicator up, now with waitingMessage,
                    // and set UI clearing, so the indicator stays visible after this coroutine
                    // ends. Non-blocking commands hide it.
                    if (command.isBlocking) {
                        setProgressState(true, waitingMessage)
                        setUiClearing(true)
                    } else {
                        setProgressState(false)
                    }
                    onResult(false)
                } else if (code == "2401") {
                    setProgressState(false)
                    emitEvent(state = LoginState2.DuplicatedLogin)
                } else if (fallback(response)) {
                    setProgressState(false)
                } else {
                    val message = response.message
                    val text = if (message.isEmpty()) "error: $code" else message
                    emitEvent(state = LoginState2.ServerError(labelText = LabelText.Text(text)))
                    setProgressState(false)
                }
            }
            if (result is s9.b) {
                handleRequestFailure(true)
            }
        }

    /**
     * onComplete receives either "0000" or the server's error message through the same String.
     * This fallback hides progress, reports the message and returns true, so codes other than
     * "0000" and "2401" raise no ServerError event.
     */
    fun requestRecommenderCode(uuid: String, recommenderCode: String, onComplete: (String) -> Unit): Job =
        viewModelScope.launch {
            setProgressState(true)

            // returns true when the error needs no further message
            val fallback: (BaseResponse) -> Boolean = { error ->
                setProgressState(false)
                onComplete(error.message)
                true
            }
            val result = mapRepository.registerMember(MemberRegisterRequest(recommenderCode = recommenderCode, climateDeviceId = uuid))
            if (result is s9.c) {
                val response = result.e()
                val code = response.resultCode
                if (code == "0000") {
                    setProgressState(false)
                    onComplete(response.resultCode)
                } else if (code == "2401") {
                    setProgressState(false)
                    emitEvent(state = LoginState2.DuplicatedLogin)
                } else if (fallback(response)) {
                    setProgressState(false)
                } else {
                    val message = response.message
                    val text = if (message.isEmpty()) "error: $code" else message
                    emitEvent(state = LoginState2.ServerError(labelText = LabelText.Text(text)))
                    setProgressState(false)
                }
            }
            if (result is s9.b) {
                handleRequestFailure(true)
            }
        }

    fun requestReceivePoint(pointNo: Int, onResult: (String?) -> Unit): Job =
        viewModelScope.launch {
            // Returning here happens before progress is shown, so with no current dongle neither
            // the indicator nor onResult is touched.
            val dongleInfo = currentDongle ?: return@launch
            setProgressState(true)

            // returns true when the error needs no further message
            val fallback: (BaseResponse) -> Boolean = {
                onResult(null)
                false
            }
            // The point number is sent as its decimal text, so 42 becomes "42".
            val result = notificationRepository.receivePoint(PointReceiveRequest(pointNo.toString()))
            if (result is s9.c) {
                val response = result.e()
                val code = response.resultCode
                if (code == "0000") {
                    setProgressState(false)
                    // Only userPointInfo is replaced, taken from the response. All other fields
                    // keep the values held by currentDongle when the request started.
                    _statePoints.value = UiState.Success(
                        data = dongleInfo.copy(userPointInfo = response.pointInfo.userPoint.toOwnerInfo())
                    )
                    onResult(response.resultCode)
                } else if (code == "2401") {
                    setProgressState(false)
                    emitEvent(state = LoginState2.DuplicatedLogin)
                } else if (fallback(response)) {
                    setProgressState(false)
                } else {
                    val message = response.message
                    val text = if (message.isEmpty()) "error: $code" else message
                    emitEvent(state = LoginState2.ServerError(LabelText.Text(text)))
                    setProgressState(false)
                }
            }
            if (result is s9.b) {
                handleRequestFailure(true)
            }
        }

    /**
     * filterNotNull skips the initial null, so collectors receive nothing until _mainState is
     * given a value.
     */
    fun observePoints(): Flow<MainInfo?> = _mainState.filterNotNull()

    /**
     * Holds UiState.Idle until requestReceivePoint stores a Success.
     */
    fun getResultState(): StateFlow<UiState<MainInfo>> = _statePoints

    /**
     * filterNotNull drops nulls, so only non-null MyMenuInfo values reach collectors.
     */
    fun observeCommands(): Flow<MyMenuInfo?> = _commandState.filterNotNull()
}

/*
 * Drives the blackbox device-management and registration screens by turning backend calls into
 * observable screen state and one-shot events. Most request methods launch a coroutine in
 * viewModelScope, show the progress overlay, call one backend client and branch on the response
 * code. "0000" runs the caller's callback, "2401" emits a duplicated-login event, and other codes
 * emit a server-error event carrying the server message or an "error: <code>" fallback. Transport
 * failures go through handleRequestFailure, which re-enables actions and sets the loading flag.
 * Screen state lives in StateFlows the UI observes, while termsList and timeoutHandled are plain
 * fields that link one call to a later one.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Provides view state, networking, and event coordination for the blackbox management flow.
 */
class BlackboxManageViewModel : BaseViewModel() {
    // The requests below name the base class clients by the data they serve
    private val dongleApi get() = cacheManager
    /**
     * Both aliases are getters, so each use reads the base class property again rather than
     * keeping a reference taken at construction; dongleApi serves the device requests and
     * memberManagementClient serves the recommender and terms requests.
     */
    private val memberManagementClient get() = analytics

    /**
     * Starts as Idle and is written only by a successful requestDongleList, so dongleList stays
     * null until the first list arrives; failed requests never move it out of its last value.
     */
    private val _dongleListState = MutableStateFlow<UiState<List<DongleInfoData>>>(UiState.Idle)

    /**
     * Set to true when a barcode lookup or a registration leaves the overlay up while waiting for
     * a later result; only handleTimeout sets it back to false.
     */
    private var timeoutHandled = false

    /**
     * Tracks whether device action buttons should accept user interaction.
     */
    private val _actionEnabled = MutableStateFlow(true)

    /**
     * Indicates whether a loading indicator should be displayed.
     */
    private val _loading = MutableStateFlow(false)

    /**
     * Persists the most recently selected search mode.
     */
    private val _searchType = MutableStateFlow(0)

    /**
     * Indicates whether the list is currently in search mode.
     */
    private val _searchActive = MutableStateFlow(true)

    /**
     * Stores the CTN shown by the UI.
     */
    private val _ctn = MutableStateFlow("")

    /**
     * Contains the latest status message returned from backend operations.
     */
    var statusMessage: String = ""

    /**
     * Currently loaded terms metadata used for term acceptance flows.
     */
    private var termsList: List<TermsInfo.Terms> = emptyList()

    /**
     * Emits the state backing the device list screen.
     */
    val dongleListState: StateFlow<UiState<List<DongleInfoData>>> = _dongleListState

    /**
     * Emits whether progress indicators should be rendered.
     */
    val loading: StateFlow<Boolean> = _loading

    /**
     * Emits whether action controls should respond to user input.
     */
    val actionEnabled: StateFlow<Boolean> = _actionEnabled

    /**
     * Emits the most recently requested search mode.
     */
    val searchType: StateFlow<Int> = _searchType

    /**
     * Emits whether the view is in active search mode.
     */
    val searchActive: StateFlow<Boolean> = _searchActive

    /**
     * Emits the active CTN shown by the UI.
     */
    val ctn: StateFlow<String> = _ctn

    /**
     * Returns the device list if the current UI state is [UiState.Success].
     */
    val dongleList: List<DongleInfoData>?
        get() = (_dongleListState.value as? UiState.Success<List<DongleInfoData>>)?.data

    /**
     * Adjusts internal flags after a request fails.
     */
    override fun handleRequestFailure(isShowToast: Boolean) {
        // The base handling runs first and the two flags are set after it, so after any transport
        // failure the action buttons accept input again and loading reads true until setLoading
        // changes it.
        super.handleRequestFailure(isShowToast)
        _actionEnabled.value = true
        _loading.value = true
    }

    /**
     * Updates the progress indicator state and optional loading message.
     */
    override fun setProgressState(isShow: Boolean, message: String) {
        // Callers in this class pass only isShow, which works because an override cannot declare
        // defaults and the message default therefore comes from the base declaration.
        super.setProgressState(isShow, message)
    }

    /**
     * Convenience helper to hide the progress overlay.
     */
    fun hideLoading() {
        // Relies on the base default for the message argument.
        setProgressState(false)
    }

    /**
     * Requests a device replacement for the provided UUID.
     */
    fun requestChangeDevice(uuid: String, onSuccess: () -> Unit): Job {
        // On "0000" the overlay is left showing and only onSuccess runs, so hiding the progress
        // indicator is up to the caller, as it is in requestNicknameChange and
        // requestRemoveDevice.
        return viewModelScope.launch {
            setProgressState(true)
            val body = SosMemberRequest(uuid = uuid)
            val response = dongleApi.changeDevice(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> onSuccess()
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            // A transport failure carries no server code, so the shared failure path shows a toast
            // instead of a server-error event.
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Retrieves the list of registered blackbox devices and forwards the result.
     */
    fun requestDongleList(
        currentUuid: String,
        onSuccess: (DongleListInfo) -> Unit
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val response = dongleApi.dongleList()
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> {
                        // The overlay is hidden before the result is converted, so it is already
                        // gone by the time onSuccess runs.
                        setProgressState(false)
                        // The response is reshaped with currentUuid before it is published; only
                        // its dongles list reaches the flow, while the caller gets the whole
                        // DongleListInfo.
                        val listInfo = data.result.toSortedMarkers(currentUuid)
                        // The flow is updated before onSuccess runs, so dongleList and the p0
                        // lookup already see the new list inside the callback.
                        _dongleListState.value = UiState.Success(listInfo.dongles)
                        onSuccess(listInfo)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Requests firmware download for a specific UUID.
     */
    fun requestDownloadFirmware(uuid: String, onSuccess: (() -> Unit)? = null): Job {
        // onSuccess is optional; with null, a "0000" reply only hides the overlay.
        return viewModelScope.launch {
            setProgressState(true)
            val body = SosMemberRequest(uuid = uuid)
            val response = dongleApi.downloadFirmware(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Sends an FMS move request for the selected device.
     */
    fun requestFmsMoveDevice(
        dongle: DongleInfoData,
        email: String,
        onSuccess: (() -> Unit)? = null
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            // The request takes price from unitPrice and contractNumber from chargeCode; the
            // device uuid is not sent.
            val body = FmsMoveRequest(
                price = dongle.unitPrice,
                contractNumber = dongle.chargeCode,
                email = email
            )
            val response = dongleApi.fmsMoveDevice(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Fetches barcode status for the provided serial number.
     */
    fun requestNbaBarcode(
        barcodeNum: String,
        openMessage: String,
        busyMessage: String,
        onResult: (BarcodeInfo) -> Unit
    ): Job {
        // Unlike the other requests, a successful lookup whose barcode is not available returns
        // through onResult with the overlay from the first step still showing.
        return viewModelScope.launch {
            setProgressState(true)
            val body = BarcodeRequest(barcode = barcodeNum)
            // Both the error and the failure path raise the loading flag first.
            val fallback = {
                setLoading(true)
                false
            }
            // Returns true after raising the loading flag; the failure branch uses that return
            // value as isShowToast, so a transport failure always asks for a toast.
            val failure = {
                setLoading(true)
                true
            }
            val response = dongleApi.nbaBarcode(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> {
                        val info = data.result.toBarcodeInfo()
                        // When the barcode can be used, the overlay stays up with a new message,
                        // and timeoutHandled marks that a follow-up result or timeout is expected.
                        if (info.isAvailable) {
                            // Prepare for the pending request where the overlay should remain visible.
                            timeoutHandled = true
                            // For example, type OPEN shows openMessage, and every other
                            // BarcodeType shows busyMessage.
                            val message = if (info.type == BarcodeInfo.BarcodeType.OPEN) {
                                openMessage
                            } else {
                                busyMessage
                            }
                            setProgressState(true, message)
                        }
                        // onResult runs for both available and unavailable barcodes; the caller
                        // decides what to do from info.
                        onResult(info)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> if (fallback()) {
                        setProgressState(false)
                    } else {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                // failure() runs first, raising the loading flag, and its true result becomes
                // isShowToast.
                handleRequestFailure(isShowToast = failure())
            }
        }
    }

    /**
     * Updates the nickname for the provided device.
     */
    fun requestNicknameChange(uuid: String, nickname: String, onSuccess: () -> Unit): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val body = NicknameChangeRequest(uuid = uuid, nickname = nickname)
            val response = dongleApi.nicknameChange(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> onSuccess()
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Submits a recommender code for the provided UUID and reports the result.
     */
    fun requestRecommenderCode(
        uuid: String,
        recommenderCode: String,
        onComplete: (String) -> Unit
    ): Job {
        // No progress overlay is shown at the start, but the "2401" and error branches still call
        // setProgressState(false).
        return viewModelScope.launch {
            // A reply with either of these codes is reported through onComplete and also produces
            // a server-error event.
            val duplicateErrorCodes = arrayOf("6001", "6002")
            val body = RecommenderCodeRequest(
                lKey = recommenderCode,
                uuid = uuid
            )
            // The recommender code is sent under the field lKey together with the device uuid.
            val response = memberManagementClient.registerMember(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> onComplete(data.code)
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // These codes are reported to the caller before the default error handling.
                        if (duplicateErrorCodes.contains(data.code)) {
                            onComplete(data.code)
                        }
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Triggers dongle registration for the supplied [ctn].
     */
    fun requestRegisterDongle(
        ctn: String,
        latLng: LatLng?,
        waitingMessage: String,
        onResult: (String) -> Unit
    ): Job {
        // On "0000" the overlay stays up showing waitingMessage, and timeoutHandled is set so that
        // handleTimeout can later close it.
        return viewModelScope.launch {
            setProgressState(true)
            // Codes in this list are handled quietly: the overlay is hidden and no server-error
            // event is emitted.
            val errorCodes = listOf("2502", "2501", "2505")
            // When latLng is null, both coordinates go out as null; otherwise each is the Double's
            // toString form.
            val body = RegisterDongleRequest(
                ctn = ctn,
                lat = latLng?.latitude?.toString(),
                lng = latLng?.longitude?.toString()
            )
            // Runs for every code other than "0000" and "2401". It calls onResult with that code,
            // saves the server message into statusMessage only for "2505", and returns whether the
            // code is in errorCodes. For example, "2501" gives onResult("2501") and a hidden
            // overlay, while "9999" gives onResult("9999") followed by a server-error event.
            fun handleStatusMessage(code: String, message: String): Boolean {
                if (code == "2505") {
                    statusMessage = message
                }
                onResult(code)
                return errorCodes.contains(code)
            }

            val response = dongleApi.registerDongle(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> {
                        // The overlay is not hidden here; it is closed later by
                        // handleTimeout(true) or by the caller.
                        timeoutHandled = true
                        setProgressState(true, waitingMessage)
                        onResult(data.code)
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> if (handleStatusMessage(data.code, data.message)) {
                        setProgressState(false)
                    } else {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                // Unlike the other requests, the action buttons are re-enabled explicitly before
                // the shared failure handling runs.
                setActionEnabled(true)
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Removes the device identified by [ctn].
     */
    fun requestRemoveDevice(ctn: String, onSuccess: () -> Unit): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val body = RemoveDeviceRequest(ctn = ctn)
            val response = dongleApi.removeDevice(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> onSuccess()
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Agrees to a terms item identified by [type].
     */
    fun requestTermsAgree(type: String, onSuccess: () -> Unit): Job {
        return viewModelScope.launch {
            // The term must already be in termsList from a successful requestTermsLookup. If no
            // term has this division, the coroutine ends before any progress, request or callback.
            // When several terms share the division, only the first is agreed.
            val termsInfo = termsList.firstOrNull { it.division == type } ?: return@launch
            // Exactly one term is sent, marked with termsYn "Y".
            val body = TermsAgreeRequest(
                termsList = listOf(
                    TermsAgreeRequest.Terms(
                        termsId = termsInfo.id,
                        termsYn = "Y"
                    )
                )
            )
            setProgressState(true)
            // The agreement body is sent through fetchMemberDetail on the member client.
            val response = memberManagementClient.fetchMemberDetail(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Fetches terms and conditions information from the backend.
     */
    fun requestTermsLookup(onSuccess: (List<TermsInfo.Terms>) -> Unit): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val response = memberManagementClient.fetchByScope()
            if (response is ApiResponse.ApiResultSuccess) {
                val data = response.data
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        // The reply is converted once, and the same list goes to the callback and
                        // to the stored field.
                        val info = data.result.toTermsInfo()
                        onSuccess(info.termsList)
                        // termsList is replaced only after onSuccess returns; a failed lookup
                        // leaves the previous list, or the empty initial list, in place for
                        // requestTermsAgree.
                        termsList = info.termsList
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = data.message.ifEmpty { "error: ${data.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Marks whether a loading indicator should be shown.
     */
    fun setLoading(isLoading: Boolean) {
        // Also written by handleRequestFailure and by the barcode error and failure paths, which
        // all set it to true.
        _loading.value = isLoading
    }

    /**
     * Updates the CTN value shown by the UI.
     */
    fun setCtn(ctn: String) {
        _ctn.value = ctn
    }

    /**
     * Enables or disables device action buttons.
     */
    fun setActionEnabled(enable: Boolean) {
        _actionEnabled.value = enable
    }

    /**
     * Adjusts the search mode and activates search state when needed.
     */
    fun setSearchType(type: SearchType) {
        // BY_CTN and BY_BARCODE store their enum ordinal and turn search on. Any other type stores
        // 0 and turns search off, so a searchType of 0 alone does not tell a reset apart from the
        // constant whose ordinal is 0.
        when (type) {
            SearchType.BY_CTN, SearchType.BY_BARCODE -> {
                _searchType.value = type.ordinal
                _searchActive.value = true
            }

            else -> {
                _searchType.value = 0
                _searchActive.value = false
            }
        }
    }

    /**
     * Clears the pending-request flag and hides the progress overlay on timeout.
     */
    fun handleTimeout(isTimeout: Boolean) {
        // The pending flag is cleared on every call, but the overlay is hidden only when isTimeout
        // is true; with false, the overlay set by a barcode or registration request stays visible.
        timeoutHandled = false
        if (isTimeout) {
            setProgressState(false)
        }
    }

    // The names the blackbox registration screens (BlackboxRegActivity, InputBarcodeActivity) call
    // these by (t and M serve blackbox management too).
    fun t() = popupState
    /**
     * Passes the message straight to the base toast helper.
     */
    fun M(message: String) = showToast(message)
    /**
     * Returns the flow itself, so callers observe later setCtn updates.
     */
    fun a0() = ctn
    /**
     * Returns the current string, not a flow; it holds a server message only after a registration
     * reply with code "2505", and until then keeps its earlier value.
     */
    fun b0() = statusMessage
    fun c0() = searchType
    fun d0() = searchActive
    fun e0() = actionEnabled
    /**
     * Same arguments and Job as requestNbaBarcode, including the overlay staying up when the
     * barcode is available.
     */
    fun l0(barcodeNum: String, openMessage: String, busyMessage: String, onResult: (BarcodeInfo) -> Unit) =
        requestNbaBarcode(barcodeNum, openMessage, busyMessage, onResult)
    /**
     * Same arguments and Job as requestRegisterDongle; onResult may be called for error codes as
     * well as for "0000".
     */
    fun o0(ctn: String, latLng: LatLng?, waitingMessage: String, onResult: (String) -> Unit) =
        requestRegisterDongle(ctn, latLng, waitingMessage, onResult)
    fun t0(ctn: String) = setCtn(ctn)
    fun u0(enable: Boolean) = setActionEnabled(enable)
    fun w0(type: SearchType) = setSearchType(type)
    /**
     * Pass true to close an overlay left up by l0 or o0; pass false to clear only the pending
     * flag.
     */
    fun x0(isTimeout: Boolean) = handleTimeout(isTimeout)
    /**
     * Hides the overlay with the base default message.
     */
    fun W() = hideLoading()
    // The names blackbox management (BlackboxManageActivity) calls these members by.
    fun Z() = dongleListState
    /**
     * A one-time read that is null unless the last list state is Success.
     */
    fun Y() = dongleList
    /**
     * The overlay stays up after success until the caller hides it, for example with W().
     */
    fun f0(uuid: String, onSuccess: () -> Unit) = requestChangeDevice(uuid, onSuccess)
    /**
     * The list flow is updated before onSuccess runs.
     */
    fun g0(currentUuid: String, onSuccess: (DongleListInfo) -> Unit) = requestDongleList(currentUuid, onSuccess)
    /**
     * Always passes a non-null callback, so "0000" both hides the overlay and runs onSuccess.
     */
    fun h0(uuid: String, onSuccess: () -> Unit) = requestDownloadFirmware(uuid, onSuccess)
    /**
     * Only the dongle's price and charge code plus the email are sent.
     */
    fun j0(dongle: DongleInfoData, email: String, onSuccess: () -> Unit) = requestFmsMoveDevice(dongle, email, onSuccess)
    /**
     * As with f0, a "0000" reply leaves the overlay showing.
     */
    fun m0(uuid: String, nickname: String, onSuccess: () -> Unit) = requestNicknameChange(uuid, nickname, onSuccess)
    /**
     * The callback may receive "0000", "6001" or "6002", and the latter two also raise a
     * server-error event.
     */
    fun n0(uuid: String, recommenderCode: String, onComplete: (String) -> Unit) = requestRecommenderCode(uuid, recommenderCode, onComplete)
    // The activity names the dash cam by its uuid; the removal request takes its line number (ctn).
    fun p0(uuid: String, onSuccess: () -> Unit) = requestRemoveDevice(dongleList?.find { it.uuid == uuid }?.ctn ?: uuid, onSuccess)
    /**
     * Does nothing unless r0 has already loaded a term whose division equals type.
     */
    fun q0(type: String, onSuccess: () -> Unit) = requestTermsAgree(type, onSuccess)
    /**
     * A successful lookup also replaces the stored terms that q0 searches.
     */
    fun r0(onSuccess: (List<TermsInfo.Terms>) -> Unit) = requestTermsLookup(onSuccess)
}

/*
 * Holds the main screen's state as pairs of a private MutableStateFlow and a read-only StateFlow
 * that only this view model writes. The set methods write values directly. The wallet request
 * methods launch in viewModelScope, call repository, and branch on the response type and its body
 * code: the expected code updates a flow, code 2401 hides loading and sends SessionExpired, and
 * other codes send an error message. An s9.b response calls onNetworkError, and resetState and
 * clearWallet put the flows back to their starting values.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.talrevia.mapsdk.geometry.LatLng
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {
    private var isRequesting = false
    private var selectedTab = 0

    /**
     * Null means no list has been set yet; updateDongleList fills it and resetState sets it back
     * to null.
     */
    private val dongleList: MutableStateFlow<List<DongleInfoData>?> = MutableStateFlow(null)
    val dongleListResult: StateFlow<List<DongleInfoData>?> = dongleList.asStateFlow()

    private val command: MutableStateFlow<MyMenuInfo?> = MutableStateFlow(null)
    val commandState: StateFlow<MyMenuInfo?> = command.asStateFlow()

    private val dongleInfo: MutableStateFlow<MainInfo?> = MutableStateFlow(null)
    val mainState: StateFlow<MainInfo?> = dongleInfo.asStateFlow()

    private val _connectResult = MutableStateFlow<UiState<MyMenuInfo>>(UiState.Idle)
    val connectResult: StateFlow<UiState<MyMenuInfo>> = _connectResult

    private val _detailState = MutableStateFlow<UiState<MainInfo>>(UiState.Idle)
    val detailState: StateFlow<UiState<MainInfo>> = _detailState

    private val _drivingState = MutableStateFlow(false)
    val drivingState: StateFlow<Boolean> = _drivingState

    private val _listState = MutableStateFlow<UiState<List<DongleInfoData>>>(UiState.Idle)
    val listState: StateFlow<UiState<List<DongleInfoData>>> = _listState

    private val _uiState = MutableStateFlow<UiState<WalletInfo>>(UiState.Idle)
    val walletState: StateFlow<UiState<WalletInfo>> = _uiState

    private val _uiState2 = MutableStateFlow<UiState<WalletDetail>>(UiState.Idle)
    /**
     * Filled page by page by requestWalletDetailEarned; clearWallet and resetState return it to
     * Idle.
     */
    val walletState2: StateFlow<UiState<WalletDetail>>
        get() = _uiState2.asStateFlow()
    
    private val _boardState = MutableStateFlow<UiState<MainDongleInfo>>(UiState.Idle)
    val boardState: StateFlow<UiState<MainDongleInfo>> = _boardState

    private val _remoteInfo = MutableStateFlow<UiState<RemoteInfo>>(UiState.Idle)
    val remoteInfo: StateFlow<UiState<RemoteInfo>> = _remoteInfo

    private val _alertInfo = MutableStateFlow(false)
    val alertInfo: StateFlow<Boolean> = _alertInfo.asStateFlow()

    private val _filter = MutableStateFlow(PointFilterType.ALL)
    val pointFilter: StateFlow<PointFilterType> = _filter

    private val _sortOption = MutableStateFlow(PointHistorySortOption.RECENTLY)
    val pointSortOption: StateFlow<PointHistorySortOption> = _sortOption

    private val _keyEvent = MutableStateFlow(false)
    val keyEvent: StateFlow<Boolean> = _keyEvent.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    fun setKeyEvent(boolean: Boolean) {
        _keyEvent.value = boolean
    }

    fun setCommand(command: MyMenuInfo) {
        this.command.value = command
    }

    fun setDongleInfo(dongle: MainInfo) {
        this.dongleInfo.value = dongle
    }

    fun setRemoteInfo(remoteInfo: RemoteInfo) {
        // Always wraps the value in Success, so this flow never shows a loading or error state
        // from this method.
        this._remoteInfo.value = UiState.Success(remoteInfo)
    }

    fun setDisplayDongleInfo(board: MainDongleInfo) {
        this._boardState.value = UiState.Success(board)
    }

    private val _dongleDetails = MutableStateFlow<DongleInfo2?>(null)
    val dongleDetails: StateFlow<DongleInfo2?> = _dongleDetails.asStateFlow()

    private val _walletOptions = MutableStateFlow<Set<WalletOption>>(emptySet())
    val walletOptions: StateFlow<Set<WalletOption>>
        get() = _walletOptions.asStateFlow()

    fun setAlertView(boolean: Boolean) {
        _alertInfo.value = boolean
    }

    fun requestWalletDetailEarned(
        uuid: String,
        filter: PointFilterType,
        sortOpt: PointHistorySortOption
    ): Job = viewModelScope.launch {
        // The last loaded item's date, point, type and id serve as the paging cursor; without a
        // last item nothing is requested and the Job ends at once.
        val lastItem = lastWalletItem ?: return@launch
        val response = repository.requestWalletDetailEarned(
            uuid,
            filter,
            sortOpt,
            lastItem.date,
            lastItem.point.toString(),
            lastItem.type,
            id = lastItem.id.toString()
        )
        // The body code is read only for an s9.c response; any response that is neither s9.c nor
        // s9.b leaves every flow unchanged.
        if (response is s9.c) {
            val body = response.e()
            val code = body.code
            if (code == "0000") {
                val earned = body.data.toWalletEarned()
                val current = currentWalletDetail()?.items ?: emptyList()
                // Append the next page, keeping the first entry for each id
                val merged = (current + earned.items).distinctBy { it.id }
                // If currentWalletDetail() returns null, the fetched page is dropped and nothing
                // is published; hasNext always comes from the newest page.
                currentWalletDetail()?.copy(items = merged, hasNext = earned.hasNext)?.let {
                    _uiState2.value = UiState.Success(it)
                }
            } else if (code == "2401") {
                showLoading(false)
                sendEvent(UiEvent.SessionExpired)
            } else {
                val message = body.message
                // An empty message falls back to the code, so code 5000 shows "error: 5000".
                val text = if (message.isEmpty()) "error: $code" else message
                sendEvent(UiEvent.ShowError(UiText.DynamicString(text)))
                showLoading(false)
            }
        }
        if (response is s9.b) {
            onNetworkError(true)
        }
    }

    fun requestWalletDrivingTrace(uuid: String, drivingId: String): Job = viewModelScope.launch {
        val trace = _drivingTrace.value
        // Only a Success trace gives a current id, so after Idle or an error the same drivingId is
        // fetched again.
        val currentId = if (trace is UiState.Success) trace.data?.drivingId ?: "" else ""
        // The requested trace is already shown
        if (drivingId == currentId) return@launch
        // Marks the trace request as running; the 0000 branch and fallback set it back to false.
        _drivingState.value = true
        val request = WalletDrivingTraceRequest(uuid, drivingId)
        // Clears the running flag and returns false, so the error chain resets the flag and then
        // still reaches the error message branch.
        val fallback: (BaseResponse) -> Boolean = {
            _drivingState.value = false
            false
        }
        val response = repository.requestWalletDrivingTrace(request)
        if (response is s9.c) {
            val body = response.e()
            val code = body.code
            if (code == "0000") {
                val points = body.data.points.map {
                    // Coordinates that do not parse become 0.0, so "37.56" gives 37.56 and "n/a"
                    // gives 0.0, and the point stays in the list.
                    LatLng(it.latitude.toDoubleOrNull() ?: 0.0, it.longitude.toDoubleOrNull() ?: 0.0)
                }
                _drivingTrace.value = UiState.Success(DrivingTrace(drivingId, points))
                _drivingState.value = false
            } else if (code == "2401") {
                showLoading(false)
                sendEvent(UiEvent.SessionExpired)
            } else if (fallback(body)) {
                showLoading(false)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                sendEvent(UiEvent.ShowError(UiText.DynamicString(text)))
                showLoading(false)
            }
        }
        if (response is s9.b) {
            onNetworkError(true)
        }
    }

    fun requestWalletStart(onSuccess: () -> Unit): Job = viewModelScope.launch {
        // Loading is shown before the call and hidden in each coded branch; onSuccess runs only
        // after loading is hidden.
        showLoading(true)
        val response = repository.requestWalletStart()
        if (response is s9.c) {
            val body = response.e()
            val code = body.code
            if (code == "0000") {
                showLoading(false)
                onSuccess()
            } else if (code == "2401") {
                showLoading(false)
                sendEvent(UiEvent.SessionExpired)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                sendEvent(UiEvent.ShowError(UiText.DynamicString(text)))
                showLoading(false)
            }
        }
        if (response is s9.b) {
            onNetworkError(true)
        }
    }

    fun clearWallet() {
        // Resets only the two wallet flows; the filter and sort option keep their values.
        _uiState.value = UiState.Idle
        _uiState2.value = UiState.Idle
    }

    fun updateDongleList(dongleList: List<DongleInfoData>, currentUuid: String?) {
        // The current dongle goes first
        val list = if (currentUuid != null) {
            // Sorting by a Boolean puts true last, so descending order moves the match first; the
            // sort is stable, so [A, B, C] with current B gives [B, A, C].
            dongleList.sortedByDescending { it.uuid == currentUuid }
        } else {
            dongleList
        }
        this.dongleList.value = list
        // Keeps the board's copy of the list in step, but only when the board already holds
        // Success with data.
        val board = _boardState.value
        if (board is UiState.Success) {
            board.data?.let {
                _boardState.value = UiState.Success(it.copy(dongleList = list))
            }
        }
    }

    /**
     * Leaves boardState, remoteInfo, listState, dongleDetails, walletOptions and selectedTab as
     * they are.
     */
    fun resetState() {
        showLoading(false)
        dongleList.value = null
        dongleInfo.value = null
        _detailState.value = UiState.Idle
        _drivingState.value = false
        _uiState.value = UiState.Idle
        _keyEvent.value = false
        _filter.value = PointFilterType.ALL
        _sortOption.value = PointHistorySortOption.RECENTLY
        _uiState2.value = UiState.Idle
        _alertInfo.value = false
        command.value = null
        _connectResult.value = UiState.Idle
    }

    fun setSelectedTab(index: Int) {
        // Only stores the index; no flow emits, so observers are not notified.
        selectedTab = index
    }

}

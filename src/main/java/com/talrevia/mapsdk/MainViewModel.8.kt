/*
 * Holds UI state as StateFlows, some exposed read-only and others kept private, and updates them
 * from user actions and from repository calls launched in viewModelScope. Popup and event popup
 * selection combine main info with a caller-supplied map of hide-until times, and popup selection
 * also uses the in-memory list of popup ids already shown. Device statuses build up from
 * requestDeviceStatus and are checked against the registered uuids. Reward, tooltip and car state
 * are replaced with new copies so collectors see a changed value. Network calls toggle loading,
 * then branch on the response type and a body code to call back, emit a UiEvent or hand off to
 * handleNetworkFailure.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Calendar

class MainViewModel : BaseViewModel() {

    private var isWaitingResponse = false
    private var retryCount = 0

    private val _isInitialized = MutableStateFlow(false)
    val isInitialized: StateFlow<Boolean> get() = _isInitialized

    private val _isDeviceListVisible = MutableStateFlow(false)
    val isDeviceListVisible: StateFlow<Boolean> get() = _isDeviceListVisible

    /**
     * Null until first set. setDeviceListVisible(true) resets it to an empty list, and
     * requestDeviceStatus appends each result, so the same uuid can appear more than once;
     * needsDeviceListUpdate tolerates that by comparing through a set.
     */
    private val _deviceStatusList = MutableStateFlow<List<DeviceStatus>?>(null)

    private val _mainInfo = MutableStateFlow<MainInfo?>(null)

    private val _popup = MutableStateFlow<PopupInfo?>(null)
    val popup: StateFlow<PopupInfo?> get() = _popup

    private val _eventPopupState = MutableStateFlow<PopupState>(PopupState.Idle)
    val eventPopupState: StateFlow<PopupState> get() = _eventPopupState

    private val _showInfoDialog = MutableStateFlow(false)
    val showInfoDialog: Flow<Boolean> get() = _showInfoDialog

    private val _carInfo = MutableStateFlow<UiState<CarInfo>>(UiState.Idle)

    private val _showAlertDialog = MutableStateFlow(false)
    val showAlertDialog: Flow<Boolean> get() = _showAlertDialog

    private val _showBottomSheet = MutableStateFlow(false)
    val showBottomSheet: Flow<Boolean> get() = _showBottomSheet

    private val _rewardInfo = MutableStateFlow<UiState<RewardInfo>>(UiState.Idle)

    private val _rewardFilter = MutableStateFlow(RewardFilter.ALL)

    private val _sortOption = MutableStateFlow(RewardSortOption.DEFAULT)

    private val _visibleTooltips = MutableStateFlow<Set<RewardTooltip>>(emptySet())

    private val _rewardResult = MutableStateFlow<UiState<RewardResult>>(UiState.Idle)

    // Ids of popups already shown in this session
    private val shownPopupIds: MutableList<String> = mutableListOf()

    /**
     * True when there are no registered uuids or no device statuses yet,
     * or when a device status carries a uuid that is not registered.
     */
    fun needsDeviceListUpdate(): Boolean {
        val uuidList = _mainInfo.value?.uuidList ?: emptyList()
        if (uuidList.isEmpty()) {
            return true
        }
        val statusUuids = _deviceStatusList.value?.map { it.uuid } ?: emptyList()
        if (statusUuids.isEmpty()) {
            return true
        }
        // Merging works as a subset test: with registered [A, B] and statuses [A, C] the set
        // becomes {A, B, C}, size 3 against 2, so true; statuses [B, A, A] leave the size at 2, so
        // false.
        val merged = uuidList.toMutableSet()
        merged.addAll(statusUuids)
        return merged.size != uuidList.size
    }

    fun setDeviceListVisible(isVisible: Boolean) {
        _isDeviceListVisible.value = isVisible
        if (isVisible) {
            // Showing the list clears statuses to an empty list rather than null, so
            // needsDeviceListUpdate returns true until fresh statuses are appended.
            _deviceStatusList.value = emptyList()
        }
    }

    fun setTooltipVisible(tooltip: RewardTooltip, isVisible: Boolean) {
        if (!isVisible) {
            hideTooltip(tooltip)
            return
        }
        // A new set is assigned instead of mutating in place so the StateFlow sees a changed
        // value; adding a tooltip already present yields an equal set, and collectors get no new
        // emission.
        val tooltips = _visibleTooltips.value.toMutableSet()
        tooltips.add(tooltip)
        _visibleTooltips.value = tooltips
    }

    fun setRewardFilter(filter: RewardFilter, isClearUiState: Boolean) {
        if (isClearUiState) {
            clearUiState()
        }
        _rewardFilter.value = filter
    }

    fun dismissAlertDialog() {
        _showAlertDialog.value = false
    }

    fun setSortOption(sortOpt: RewardSortOption, isClearUiState: Boolean) {
        if (isClearUiState) {
            clearUiState()
        }
        _sortOption.value = sortOpt
    }

    fun dismissInfoDialog() {
        _showInfoDialog.value = false
    }

    fun hideTooltip(tooltip: RewardTooltip) {
        val tooltips = _visibleTooltips.value.toMutableSet()
        tooltips.remove(tooltip)
        _visibleTooltips.value = tooltips
    }

    // Shows the received point, then resets it after the given delay in milliseconds
    fun setWalletReceivedPoint(point: Int, duration: Float): Job = viewModelScope.launch {
        _walletReceivedPoint.value = UiState.Success(point)
        // The Float is truncated, so 1500.9 waits 1500 ms; cancelling the returned Job during the
        // delay leaves the Success value in place.
        delay(duration.toLong())
        _walletReceivedPoint.value = UiState.Idle
    }

    fun dismissBottomSheet() {
        _showBottomSheet.value = false
    }

    fun finishWaitingResponse(isTimeout: Boolean) {
        isWaitingResponse = false
        // Only a timeout hides the loading indicator here; otherwise just the flag is cleared and
        // loading is left as it is.
        if (isTimeout) {
            showLoading(false)
        }
    }

    // Keeps only event items whose hide-until time (keyed by idxValue) has passed
    fun showEventPopup(showEventPopupList: HashMap<String, Long>, onComplete: (() -> Unit)?) {
        val eventPopupInfo = getMainInfo()?.eventPopupInfo
        // An item is dropped only when its key is present and the current time is at or before the
        // stored value: stored 1000 with now 1000 still hides it, now 1001 shows it, and a missing
        // key always keeps it.
        val itemList = eventPopupInfo?.itemList?.filterTo(ArrayList()) { item ->
            val key = item.idxValue.toString()
            !(showEventPopupList.containsKey(key) &&
                Calendar.getInstance().timeInMillis <= (showEventPopupList[key] ?: 0L))
        }
        // onComplete is not called when an event popup is emitted; it runs only when event info is
        // missing or every item was filtered out.
        if (eventPopupInfo != null && !itemList.isNullOrEmpty()) {
            _eventPopupState.value = PopupState.Event(EventPopupInfo(eventPopupInfo.optionTypeName, itemList))
            return
        }
        onComplete?.invoke()
    }

    fun requestReview(
        uuid: String,
        isPositive: Boolean,
        content: String,
        onSuccess: (() -> Unit)?,
        onFailure: ((ApiError) -> Unit)?
    ): Job = viewModelScope.launch {
        // Loading is hidden before either callback runs, so callbacks start with the indicator
        // off; a response that is neither s9.c nor s9.b calls neither callback.
        showLoading(true)
        val response = deviceRepository.postReview(uuid, isPositive, content)
        showLoading(false)
        when (response) {
            is s9.c -> onSuccess?.invoke()
            is s9.b -> onFailure?.invoke(response.toApiError())
        }
    }

    fun updateCarPartInfo(carPartInfo: CarPartInfo) {
        // Works only while car info is in Success; in Idle or any other state the update is
        // dropped rather than queued.
        val carInfo = (_carInfo.value as? UiState.Success)?.data ?: return
        _carInfo.value = UiState.Success(mergeCarPartInfo(carInfo, carPartInfo))
    }

    fun showPopup(showPopupList: HashMap<String, Long>, onComplete: (() -> Unit)?) {
        showNextPopup(null, showPopupList, onComplete)
    }

    fun updateRewardStatus(rewardId: Int, newStatus: RewardStatus) {
        val rewardInfo = getRewardInfo() ?: return
        val rewards = rewardInfo.rewards
        // indexOfFirst gives -1 when no reward matches, and getOrNull(-1) is null, so an unknown
        // id is a no-op.
        val index = rewards.indexOfFirst { it.rewardId == rewardId }
        val reward = rewards.getOrNull(index) ?: return
        // Status is stored as the enum's name string, and the list is copied so a new UiState
        // value is emitted.
        val updated = reward.copy(status = newStatus.name)
        val newRewards = rewards.toMutableList()
        newRewards[index] = updated
        _rewardInfo.value = UiState.Success(rewardInfo.copy(rewards = newRewards))
    }

    fun requestApproveFms(isApprove: Boolean, onSuccess: (() -> Unit)?): Job = viewModelScope.launch {
        showLoading(true)
        val request = ApproveFmsRequest(if (isApprove) FmsAction.CREATE else FmsAction.DELETE)
        val response = fmsRepository.postApproveFms(request)
        if (response is s9.c) {
            val body = response.e()
            val code = body.code
            // Every body-code branch hides loading: 0000 calls onSuccess, 2401 emits
            // SessionExpired, and any other code shows the body message as a toast, or "error:
            // <code>" when the message is empty.
            if (code == "0000") {
                showLoading(false)
                onSuccess?.invoke()
            } else if (code == "2401") {
                showLoading(false)
                emitUiEvent(UiEvent.SessionExpired)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                emitUiEvent(UiEvent.ShowToast(UiText.DynamicString(text)))
                showLoading(false)
            }
        }
        if (response is s9.b) {
            handleNetworkFailure(true)
        }
    }

    // Emits the first popup not yet shown whose hide-until time (keyed by popupId) has passed
    fun showNextPopup(
        newPopupList: List<PopupInfo>?,
        showPopupList: HashMap<String, Long>,
        onComplete: (() -> Unit)?
    ) {
        // A given list takes precedence over main info; with neither, the method returns without
        // calling onComplete and leaves _popup unchanged.
        val popupList = newPopupList ?: getMainInfo()?.popupList ?: return
        val nextPopup = popupList
            .filter { !shownPopupIds.contains(it.popupId) }
            .firstOrNull { popup ->
                val key = popup.popupId
                // Reverse of the event popup filter: a popup passes when its key is absent or the
                // current time is strictly after the stored value.
                !showPopupList.containsKey(key) ||
                    Calendar.getInstance().timeInMillis > (showPopupList[key] ?: 0L)
            }
        if (nextPopup != null) {
            // Recording the id before emitting makes the next call move on to the following
            // eligible popup; ids stay recorded for the life of this ViewModel, so a repeated
            // popupId is emitted once.
            shownPopupIds.add(nextPopup.popupId)
        }
        // onComplete fires before _popup is set to null, so its work runs while the previous popup
        // value is still current.
        if (nextPopup == null && onComplete != null) {
            onComplete.invoke()
        }
        _popup.value = nextPopup
    }

    fun requestDeviceStatus(uuid: String): Job = viewModelScope.launch {
        val response = deviceRepository.getDeviceStatus(uuid)
        if (response is s9.c) {
            // Results are appended, not replaced, so repeated calls for the same uuid add
            // duplicate entries.
            _deviceStatusList.value = (_deviceStatusList.value ?: emptyList()) + response.e()
        }
        if (response is s9.b) {
            handleNetworkFailure(true)
        }
    }

    fun clearRewardResult() {
        _rewardResult.value = UiState.Idle
    }

    fun requestBlackBoxOff(uuid: String, onSuccess: (() -> Unit)?): Job = viewModelScope.launch {
        showLoading(true)
        val request = BlackBoxOffRequest(uuid)
        val response = deviceRepository.postBlackBoxOff(request)
        if (response is s9.c) {
            val body = response.e()
            val code = body.code
            // Same body-code handling as requestApproveFms, with the toast falling back to "error:
            // <code>" for an empty message.
            if (code == "0000") {
                showLoading(false)
                onSuccess?.invoke()
            } else if (code == "2401") {
                showLoading(false)
                emitUiEvent(UiEvent.SessionExpired)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                emitUiEvent(UiEvent.ShowToast(UiText.DynamicString(text)))
                showLoading(false)
            }
        }
        if (response is s9.b) {
            handleNetworkFailure(true)
        }
    }

    fun clearMainInfo() {
        // With main info null, needsDeviceListUpdate sees no registered uuids and returns true.
        _mainInfo.value = null
    }
}

/*
 * A view model that runs server requests in its view model scope and turns each reply into
 * progress changes, one-shot events or results. Every request method follows the same sequence:
 * show progress, call a repository, then branch on the reply code. Code "0000" is handled as
 * success. Code "2401" hides progress and emits DuplicatedLogin. Any other code emits ServerError
 * with the server message or a fallback text. A failed call goes to handleRequestFailure with a
 * toast, and the private state flows are exposed through read-only getters.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * homeRepository serves the settings and menu calls, and historyRepository serves the parking
 * history call.
 */
class MainViewModel(
    private val homeRepository: ApiService,
    private val historyRepository: HistoryRepository
) : BaseViewModel() {

    private val _dongleListResult: MutableStateFlow<UiState<List<DongleInfoData>>>
    private val _boardState: MutableStateFlow<UiState<RemoteInfo>>
    private val _dongles: MutableStateFlow<List<DongleInfoData>>
    private val _mainState: MutableStateFlow<InfoState>
    private val _filter: MutableStateFlow<PointFilterType?>
    private val _sortOption: MutableStateFlow<PointHistorySortOption>
    private val _visibilityState: MutableStateFlow<Boolean>
    private val _chauffeurResult: MutableStateFlow<UiState<WalletInfo>>
    private val _currentPopup: MutableStateFlow<PopupState>
    private val _navigationState: MutableStateFlow<NavigationState>
    private val _countState: MutableStateFlow<UiState<Int>>
    private val _selectedItems: MutableStateFlow<Set<SelectableItem>>

    /**
     * These getters return a snapshot of the current value at call time, so reading them does not
     * observe later changes.
     */
    val pointFilterType: PointFilterType? get() = _filter.value

    val mainUiState: PopupState get() = _currentPopup.value

    val currentNavigation: NavigationState get() = _navigationState.value

    fun getSubScriptionState(): StateFlow<PointHistorySortOption> = _sortOption
    val menuItemsFlow: StateFlow<UiState<List<DongleInfoData>>> get() = _dongleListResult

    fun requestModifySettings(
        folderName: String? = null,
        appConfigManager: SettingsStore
    ): Job {
        // The returned Job lets the caller cancel or join the request.
        return viewModelScope.launch {
            setProgressState(true)
            // folderName is null unless the caller passes one, and the loaded settings are sent
            // unchanged as the request body.
            val jsonData = appConfigManager.loadSettings(folderName)
            val requestFlow = homeRepository.modifySettings(jsonData)

            when (requestFlow) {
                is ApiResultSuccess -> {
                    val error = requestFlow.data
                    when (error.code) {
                        "0000" -> setProgressState(false)
                        "2401" -> {
                            setProgressState(false)
                            emitEvent(DuplicatedLogin)
                        }
                        else -> {
                            // For an empty message with code "5000", the text shown is "error:
                            // 5000".
                            val message = error.message.ifEmpty { "error: ${error.code}" }
                            emitEvent(ServerError(LabelText.Text(message)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiFailure -> handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Yields data only while the state is UiState.Success; any other state gives null.
     */
    fun getCurrentDongle(): WalletInfo? = (_chauffeurResult.value as? UiState.Success)?.data

    fun requestMyBlackboxData(uuid: String, chargeCode: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // The empty lambda means the dongle list result is not passed back to this caller.
            requestDongleList { }
        }
    }

    fun requestMyMenu(uuid: String?, callback: ((MyMenuInfo) -> Unit)? = null): Job {
        return viewModelScope.launch {
            // Cleared first, so observers see null until a new menu arrives; for a non-success
            // reply it stays null.
            _kidsStateFlow.value = null
            // Progress is only raised when the visibility state is false, but the reply branches
            // below hide it either way.
            if (!getVisibilityState().value) setProgressState(true)

            val requestFlow = homeRepository.getMyMenu(uuid)

            when (requestFlow) {
                is ApiResultSuccess -> {
                    val error = requestFlow.data
                    when (error.code) {
                        "0000" -> {
                            // The cast requires a "0000" reply for this call to be a
                            // MyMenuResponse; any other type throws ClassCastException inside the
                            // coroutine.
                            val result = error as MyMenuResponse
                            val state = result.resultValue.toDeviceState()
                            _sortFlow.value = UiState.Success(state)
                            // The sort flow is updated before the callback runs, and the kids flow
                            // is updated after it.
                            callback?.invoke(state)
                            _kidsStateFlow.value = state
                            setProgressState(false)
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(DuplicatedLogin)
                        }

                        else -> {
                            val message = error.message.ifEmpty { "error: ${error.code}" }
                            emitEvent(ServerError(LabelText.Text(message)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiFailure -> handleRequestFailure(isShowToast = true)
            }
        }
    }

    fun requestParkingLastOne(
        uuid: String,
        callback: (ParkingHistoryInfo?) -> Unit
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val request = ParkingHistoryRequest(uuidValue = uuid, futureYnValue = "T")
            val requestFlow = historyRepository.fetchParkingHistory(request)

            when (requestFlow) {
                is ApiResultSuccess -> {
                    val error = requestFlow.data
                    when (error.code) {
                        "0000" -> {
                            val result = error as ParkingHistoryResponse
                            // Progress is hidden before the callback, so the callback runs with
                            // the indicator already gone.
                            setProgressState(false)
                            val historiesList = result.resultValue.historiesValue
                            // An empty history list gives callback(null); for non-success codes or
                            // failures the callback is never invoked.
                            callback(historiesList.lastOrNull()?.toPlaceItem())
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(DuplicatedLogin)
                        }

                        else -> {
                            val message = error.message.ifEmpty { "error: ${error.code}" }
                            emitEvent(ServerError(LabelText.Text(message)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiFailure -> handleRequestFailure(isShowToast = true)
            }
        }
    }
}

/*
 * Loads and deletes the live and parking history lists for a map screen through the inherited
 * repository, and publishes them in one shared state flow. Each request method launches a
 * coroutine in viewModelScope, turns progress on, then branches on the response. Code "0000" is
 * success, "2401" emits a duplicated-login event, other codes go to the caller's fallback or an
 * error event, and an ApiFailure goes to handleRequestFailure. Live and parking results write to
 * the same uiState, so historyState shows whichever load finished last, and the delete methods
 * edit whatever list is held at that moment.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MapHistoryViewModel : BaseViewModel() {
    /**
     * Starts Idle and becomes Success only after a load; the delete methods change it only while
     * it holds Success.
     */
    private val uiState = MutableStateFlow<UiState<List<HistoryItem>>>(UiState.Idle)
    /**
     * Exposes a read-only view, so only the methods here can change the list.
     */
    val historyState: StateFlow<UiState<List<HistoryItem>>>
        get() = uiState.asStateFlow()

    /**
     * Calls fallback only for codes other than "0000" and "2401". Returning true means the caller
     * has handled the error, so only progress is cleared and no ServerError is emitted.
     */
    fun requestLiveHistory(
        uuid: String,
        fallback: (LiveHistoryResponse) -> Boolean,
        onSuccess: (List<LiveHistoryInfo>) -> Unit,
    ) = viewModelScope.launch {

        setProgressState(true)

        val response =
            repository.getLiveHistory(uuid = uuid)


        if (response is ApiResponse.ApiResultSuccess) {
            when (response.data.code) {
                "0000" -> {
                    setProgressState(false)
                    // Each entry is mapped with toPointItem, and the same list instance is stored
                    // in the state and handed to onSuccess.
                    val result: List<LiveHistoryInfo> =
                        response.data.result.histories.map {
                            it.toPointItem()
                        }
                    uiState.value = UiState.Success(result)
                    onSuccess(result)
                }

                "2401" -> {
                    setProgressState(false)
                    emit(LoginState2.DuplicatedLogin)
                }

                else -> {
                    if (fallback(response.data)) {
                        setProgressState(false)
                    } else {
                        // An empty server message is replaced by the code, so code "5000" with
                        // message "" shows "error: 5000".
                        val message = response.data.message.ifEmpty { "error: ${response.data.code}" }
                        emit(LoginState2.ServerError(message = LabelText.Text(message)))
                        setProgressState(false)

                    }
                }
            }
        }

        // Checked separately from the success branch; a response that is neither type passes both
        // checks with no action.
        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }

    /**
     * Works like requestLiveHistory, but sends a ParkingHistoryRequest with the fixed second
     * argument "F" and maps entries with toPlaceItem.
     */
    fun requestParkingHistory(
        uuid: String,
        fallback: (ParkingHistoryResponse) -> Boolean,
        onSuccess: (List<ParkingHistoryInfo>) -> Unit,
    ) = viewModelScope.launch {
        setProgressState(true)
        val response =
            repository.getParkingHistory(request = ParkingHistoryRequest(uuid = uuid, "F"))

        if (response is ApiResponse.ApiResultSuccess) {
            when (response.data.code) {
                "0000" -> {
                    setProgressState(false)
                    // every entry is kept in the list
                    val result: List<ParkingHistoryInfo> =
                        response.data.result.histories.map {
                            it.toPlaceItem()
                        }

                    uiState.value = UiState.Success(result)
                    onSuccess(result)

                }

                "2401" -> {
                    setProgressState(false)
                    emit(LoginState2.DuplicatedLogin)
                }

                else -> {
                    if (fallback(response.data)) {
                        setProgressState(false)
                    } else {
                        val message = response.data.message.ifEmpty { "error: ${response.data.code}" }
                        emit(LoginState2.ServerError(message = LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
        }

        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }

    }

    /**
     * Deletes the given log ids on the server, then removes them from the held list locally
     * instead of reloading it.
     */
    fun requestRemoveLiveHistory(
        uuid: String,
        logIds: List<String>,
        onSuccess: () -> Unit,
    ) = viewModelScope.launch {
        setProgressState(true)

        val response = repository.removeLiveHistory(RemoveHistoryRequest(uuid, logIds))

        if (response is ApiResponse.ApiResultSuccess) {
            when (response.data.code) {
                "0000" -> {
                    setProgressState(false)
                    // If the state is not Success, for example still Idle, no local change is
                    // made, yet onSuccess still runs.
                    val latest = uiState.value
                    (latest as? UiState.Success)?.data?.let {
                        val newData = it.toMutableList()
                        // Removal matches by logId. With ids a, b, c held and logIds [a, c], only
                        // b remains, and ids not present are ignored.
                        newData.removeAll { history -> logIds.contains(history.logId) }
                        // A fresh list is assigned. StateFlow compares values by equality, so
                        // collectors are notified only if some entry was actually removed.
                        uiState.value = UiState.Success(newData.toList())
                    }
                    onSuccess()
                }

                "2401" -> {
                    setProgressState(false)
                    emit(LoginState2.DuplicatedLogin)
                }

                else -> {
                    // Unlike the load methods there is no fallback here, so any other code emits a
                    // ServerError.
                    val message = response.data.message.ifEmpty { "error: ${response.data.code}" }
                    emit(LoginState2.ServerError(message = LabelText.Text(message)))
                    setProgressState(false)
                }
            }
        }

        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }


    }

    /**
     * Same flow as requestRemoveLiveHistory, but against removeParkingHistory.
     */
    fun requestRemoveParkingHistory(
        uuid: String,
        logIds: List<String>,
        onSuccess: () -> Unit,
    ) = viewModelScope.launch {
        setProgressState(true)

        val response = repository.removeParkingHistory(RemoveHistoryRequest(uuid, logIds))

        if (response is ApiResponse.ApiResultSuccess) {
            when (response.data.code) {
                "0000" -> {
                    setProgressState(false)
                    val latest = uiState.value
                    (latest as? UiState.Success)?.data?.let {
                        val newData = it.toMutableList()
                        newData.removeAll { history -> logIds.contains(history.logId) }
                        uiState.value = UiState.Success(newData.toList())
                    }
                    onSuccess()
                }

                "2401" -> {
                    setProgressState(false)
                    emit(LoginState2.DuplicatedLogin)
                }

                else -> {
                    val message = response.data.message.ifEmpty { "error: ${response.data.code}" }
                    emit(LoginState2.ServerError(message = LabelText.Text(message)))
                    setProgressState(false)
                }
            }
        }

        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }
}

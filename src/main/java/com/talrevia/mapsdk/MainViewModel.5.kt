/*
 * Sends history, remote-play and point-revoke requests through repositories inside viewModelScope
 * and turns server result codes into UI state and events. Each request follows the same steps. It
 * turns progress on and awaits the repository. On ApiResultSuccess it reads the body as
 * BaseResponse and branches on its code: "0000" is success, "2401" emits DuplicatedLogin, and any
 * other code emits a ServerError. An ApiResultFailure goes to handleRequestFailure(true). The
 * history page cache lives in _historyList, which requestShockHistory fills and
 * requestRemoveShockHistory prunes.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {
    var position: Int = 0
        private set
    private val _selectedIndex = MutableStateFlow(0)
    private val _detail = MutableStateFlow<UiState<RemoteInfo>>(UiState.Loading)
    /**
     * Starts as Loading and becomes Success only after requestShockHistory succeeds. The remove
     * request edits it only when it already holds Success.
     */
    private val _historyList = MutableStateFlow<UiState<HistoryPage>>(UiState.Loading)
    private val dongleListResult = MutableStateFlow<UiState<List<DongleInfoData>>>(UiState.Loading)
    private val dongleList = MutableStateFlow<List<DongleInfoData>>(emptyList())
    private val _selectedPopup = MutableStateFlow<PopupInfo?>(null)
    private val _enabled = MutableStateFlow(false)
    private val _statusState = MutableStateFlow<UiState<StatusData>>(UiState.Loading)
    private val _selectedItems = MutableStateFlow<Set<SelectedItem>>(emptySet())

    private val _offerWallState = MutableStateFlow<UiState<WalletDrivingTrace>>(UiState.Loading)
    /**
     * Read-only view over the same flow, so observers cannot push values into it.
     */
    val offerWallState = _offerWallState.asStateFlow()

    /**
     * Returns a read-only view of the same flow that both history requests write to, so collectors
     * see the fetch and the later removals.
     */
    fun getHistoryListState(): StateFlow<UiState<HistoryPage>> = _historyList.asStateFlow()

    fun getStatusState(): StateFlow<UiState<StatusData>> = _statusState.asStateFlow()

    /**
     * Null values are dropped, so collectors receive nothing until a popup has been set. After
     * that, StateFlow replays the current popup to each new collector.
     */
    fun selectedFlow(): Flow<PopupInfo> = _selectedPopup.filterNotNull()

    fun requestRevokeInaviPoint(
        onSuccess: () -> Unit
    ): Job {
        // The Job is returned so a caller can cancel or join the request.
        return viewModelScope.launch {
            setProgressState(true)

            when (
                val response =
                    pointRepository.revoke()
            ) {
                is ApiResultSuccess<*> -> {
                    val data = response.data as BaseResponse
                    val code = data.code

                    if (code == "0000") {
                        setProgressState(false)
                        onSuccess()
                    } else if (code == "2401") {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    } else {
                        // A blank server message is replaced by the code. For example, code "5000"
                        // with message "" yields "error: 5000".
                        val msg = data.message.ifEmpty {
                            "error: $code"
                        }
                        // In this branch the event is emitted before progress is cleared. The
                        // success branches clear progress first.
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }

                is ApiResultFailure<*> -> handleRequestFailure(true)
                else -> {}
            }
        }
    }

    fun requestRemoveShockHistory(
        uuid: String,
        seq: List<String>,
        onSuccess: (() -> Unit)? = null
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)

            val bodyData = ShocksRemoveRequest(uuid, seq)

            when (
                val response =
                    historyRepository.sendShockRemove(bodyData)
            ) {
                is ApiResultSuccess<*> -> {
                    val data = response.data as BaseResponse
                    val code = data.code

                    if (code == "0000") {
                        setProgressState(false)

                        // The safe cast yields null while the list is Loading or in another state.
                        // The cached page is then left alone, but onSuccess still runs.
                        val current = _historyList.value as? UiState.Success<HistoryPage>
                        val list = current?.data

                        // Drop the removed entries from the cached history page
                        list?.let {
                            val newList = it.items.toMutableList().apply {
                                // Every item whose seq appears in the request list is removed. For
                                // example, items with seq "1", "2" and "3" and seq ["2"] leave "1"
                                // and "3".
                                removeAll { item -> item.seq in seq }
                            }

                            // A fresh Success wrapping a copied page is assigned. If nothing was
                            // removed, the new value is equal to the old one and StateFlow emits
                            // nothing.
                            _historyList.value =
                                UiState.Success(
                                    it.copy(
                                        items = newList
                                    )
                                )
                        }

                        onSuccess?.invoke()
                    } else if (code == "2401") {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    } else {
                        val msg = data.message.ifEmpty {
                            "error: $code"
                        }
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }

                is ApiResultFailure<*> -> handleRequestFailure(true)
                else -> {}
            }
        }
    }

    /**
     * map and take(1) make this flow complete after the first value from observePoints.
     */
    fun takeFirstList(): Flow<List<PopupInfo>> = observePoints().map { it.firstList() }.take(1)

    /**
     * The cast exposes the same _detail object typed as StateFlow; it is not a copy.
     */
    val getDetailState = _detail as StateFlow<UiState<RemoteInfo>>


    fun requestRemotePlay(
        uuid: String,
        seq: String,
        onSuccess: (() -> Unit)? = null
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)

            // Unlike the remove request, this body carries a single seq rather than a list.
            val bodyData = RemotePlayRequest(uuid, seq)

            when (
                val response =
                    historyRepository.sendRemotePlay(bodyData)
            ) {
                is ApiResultSuccess<*> -> {
                    val data = response.data as BaseResponse
                    val code = data.code

                    if (code == "0000") {
                        setProgressState(false)
                        onSuccess?.invoke()
                    } else if (code == "2401") {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    } else {
                        val msg = data.message.ifEmpty {
                            "error: $code"
                        }
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }

                is ApiResultFailure<*> -> handleRequestFailure(true)
                else -> {}
            }
        }
    }

    fun requestShockHistory(
        uuid: String,
        onSuccess: (() -> Unit)? = null
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)

            when (
                val response =
                    historyRepository.getShockHistory(uuid)
            ) {
                is ApiResultSuccess<*> -> {
                    val data = response.data as BaseResponse
                    val code = data.code

                    if (code == "0000") {
                        // On code "0000" the body is read as ShockHistoryResponse so that its
                        // items can be converted by toRouteDetail into a HistoryPage.
                        val history = data as ShockHistoryResponse
                        // The list is published before progress is cleared and onSuccess runs, so
                        // the callback already sees the new page.
                        _historyList.value = UiState.Success<HistoryPage>(history.items.toRouteDetail())
                        setProgressState(false)
                        onSuccess?.invoke()
                    } else if (code == "2401") {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    } else {
                        val msg = data.message.ifEmpty {
                            "error: $code"
                        }
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }

                is ApiResultFailure<*> -> handleRequestFailure(true)
                else -> {}
            }
        }
    }

}

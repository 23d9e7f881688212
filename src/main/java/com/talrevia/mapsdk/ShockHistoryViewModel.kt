/*
 * Wraps the shock-history calls of the repository in coroutines on viewModelScope and turns each
 * reply into progress changes, callbacks or events. Every request has the same shape. It turns
 * progress on, calls the repository, then branches on the reply's code: "0000" takes the success
 * path, "2401" emits a duplicated-login event, and other codes (apart from the upload's "4003"
 * case) emit a server error carrying the reply's message. Only requestShockImage and
 * updateSnapshotInfo write the two state flows, and both set the UI state before the snapshot
 * holder. Screens read the snapshot through getCurrentSnapshot, observeSnapshotInfo or the
 * read-only UI state flow.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.talrevia.mapsdk.ApiResponse.ApiFailure
import com.talrevia.mapsdk.ApiResponse.ApiResultSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShockHistoryViewModel : BaseViewModel2() {

    /**
     * 현재 선택된 충격 이력 스냅샷 정보를 관리하는 MutableStateFlow.
     * 외부에서는 getCurrentSnapshot()과 observeSnapshotInfo()를 통해 읽기 전용으로 접근.
     */
    private val snapshotState = MutableStateFlow<ShockSnapshotInfo?>(null)

    // 스냅샷 정보 UI 상태 (Idle 또는 Success)
    private val uiState3 = MutableStateFlow<UiState<ShockSnapshotInfo>>(UiState.Idle)

    /**
     * Returns null until the first image load or updateSnapshotInfo call. Inside a
     * requestShockImage success callback it still returns the previous snapshot, because the
     * holder is written after the callback.
     */
    fun getCurrentSnapshot() = snapshotState.value

    fun getUiStateFlow() = uiState3.asStateFlow() // 읽기 전용 StateFlow로 노출

    /**
     * Drops the initial null, so a collector receives nothing until a snapshot is stored. Since
     * the source is a StateFlow, storing a value equal to the current one emits nothing new.
     */
    fun observeSnapshotInfo(): Flow<ShockSnapshotInfo> = snapshotState.filterNotNull()

    /**
     * seq selects the entry to play. The caller gets no reply data back, only the success
     * callback.
     */
    fun requestRemotePlay(
        uuid: String,
        seq: String,
        onSuccess: (() -> Unit)? = null,
    ) = viewModelScope.launch {
        setProgressState(true)
        val params = RemotePlayRequest(uuid, seq)
        repository.remotePlay(params).let { result ->
            when (result) {
                is ApiResultSuccess -> {
                    // The payload is read as ErrorDetails for its code and message. A payload of
                    // another type makes this cast throw inside the coroutine.
                    val data = result.data as ErrorDetails
                    when (val code = data.code) {
                        "0000" -> {
                            setProgressState(false)
                            onSuccess?.invoke()
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            // An empty message falls back to the code: code "9999" with message ""
                            // shows "error: 9999".
                            emitEvent(LoginState2.ServerError(LabelText.Text(data.message.ifEmpty { "error: $code" })))
                            setProgressState(false)
                        }
                    }
                }

                is ApiFailure -> {
                    // Transport-level failures skip the code branches and leave progress handling
                    // to handleRequestFailure.
                    handleRequestFailure(true)
                }

            }
        }
    }


    /**
     * Only confirms success to the caller; the fetched history is not stored in either state flow
     * here.
     */
    fun requestShockHistory(
        uuid: String,
        onSuccess: (() -> Unit)? = null,
    ) = viewModelScope.launch {
        setProgressState(true)

        repository.fetchShockHistory(uuid = uuid).let { result ->
            when (result) {
                is ApiResultSuccess -> {
                    val data = result.data as ErrorDetails
                    when (val code = data.code) {
                        "0000" -> {
                            setProgressState(false)
                            onSuccess?.invoke()
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            emitEvent(LoginState2.ServerError(LabelText.Text(data.message.ifEmpty { "error: $code" })))
                            setProgressState(false)
                        }
                    }
                }

                is ApiFailure -> {
                    handleRequestFailure(true)
                }

            }
        }
    }

    /**
     * The only request that writes the snapshot state, and its success callback receives the
     * converted snapshot.
     */
    fun requestShockImage(
        uuid: String,
        seq: String,
        onSuccess: ((ShockSnapshotInfo) -> Unit)? = null,
    ) = viewModelScope.launch {
        setProgressState(true)

        // seq를 전달하여 스냅샷 이미지 데이터 요청
        repository.fetchShockImage(uuid, seq).let { result ->
            when (result) {
                is ApiResultSuccess -> {
                    val data = result.data as ErrorDetails
                    when (val code = data.code) {
                        "0000" -> {
                            setProgressState(false)
                            (data as HistoryDetailResponse).snapshot.run {
                                // Read before the new value is stored, so this is the icon type of
                                // the snapshot shown until now. For example, an earlier "A" wins
                                // over a reply carrying "B".
                                val iconType: String? = snapshotState.value?.iconType

                                // 기존 스냅샷의 값이 비어 있지 않으면 새 데이터에 유지
                                val safeIconType = iconType?.takeUnless { it.isBlank() }

                                // A non-blank iconType from the previous snapshot is kept in the
                                // new data, while a null or blank one keeps the server value. The
                                // pair couples the state holder with the converted result.
                                snapshotState to (
                                        if (safeIconType == null) this else copy(
                                            iconType = safeIconType
                                        )
                                        ).toWaypoint()
                            }.let { (stateRef, toWaypoint) ->
                                uiState3.value = UiState.Success(toWaypoint.copy())
                                // Order matters here. uiState3 gets a copy first, the callback
                                // runs next, and the holder is written last, so getCurrentSnapshot
                                // and observeSnapshotInfo collectors see the new snapshot only
                                // after onSuccess returns.
                                onSuccess?.invoke(toWaypoint)
                                stateRef.value = toWaypoint
                            }


                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            emitEvent(LoginState2.ServerError(LabelText.Text(data.message.ifEmpty { "error: $code" })))
                            setProgressState(false)
                        }
                    }
                }

                is ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }

    /**
     * onSuccess is required here, unlike the optional callbacks of the other requests. It receives
     * the count for the chosen camera side plus the maximum.
     */
    fun requestUpdateDownloadCount(
        logId: String,
        type: CameraPosition,
        onSuccess: (frontVal: Int, maxDnCount: Int) -> Unit,
    ) = viewModelScope.launch {
        setProgressState(true)
        val params = LogRequest(logId = logId, frontBackCode = type.code)
        repository.updateDownloadCount(params).let { result ->
            when (result) {
                is ApiResultSuccess -> {
                    val data = result.data as ErrorDetails
                    when (val code = data.code) {
                        "0000" -> {
                            val response = data as UpdateDownloadCountResponse
                            setProgressState(false)
                            // frontVal holds the rear count when type is REAR. Counts arrive as
                            // strings, and anything unparseable becomes 0: "3" gives 3, while ""
                            // or "n/a" gives 0.
                            val frontVal = when (type) {
                                CameraPosition.FRONT -> response.frontCnt.toIntOrNull() ?: 0
                                CameraPosition.REAR -> response.backCnt.toIntOrNull() ?: 0
                            }
                            val maxDnCount = response.maxDnCnt.toIntOrNull() ?: 0

                            onSuccess(frontVal, maxDnCount)
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            emitEvent(LoginState2.ServerError(LabelText.Text(data.message.ifEmpty { "error: $code" })))
                            setProgressState(false)
                        }
                    }
                }

                is ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }


    /**
     * onShowUploadingToast is reached only through the local check below, so it runs only for code
     * "4003".
     */
    fun requestUploadVideo(
        logId: String,
        onSuccess: () -> Unit,
        onShowUploadingToast: () -> Unit,
    ) = viewModelScope.launch {
        setProgressState(true)
        val params = UploadVideoRequest(logId)

        // 코드 4003: 이미 업로드가 진행 중이면 토스트만 띄우고 오류로 처리하지 않음
        fun SuccessResponse.checkUploadAlreadyInProgress(): Boolean {
            return if (this.code == "4003") {
                onShowUploadingToast()
                true
            } else false
        }

        repository.uploadVideo(params).let { result ->
            when (result) {
                is ApiResultSuccess -> {
                    val data = result.data as ErrorDetails
                    when (val code = data.code) {
                        "0000" -> {
                            setProgressState(false)
                            onSuccess()
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            // Any code other than "0000" and "2401" is read as SuccessResponse
                            // before the "4003" test. Progress ends either way, but only codes
                            // other than "4003" emit a server error.
                            if ((data as SuccessResponse).checkUploadAlreadyInProgress()) {
                                setProgressState(false)
                            } else {
                                emitEvent(LoginState2.ServerError(LabelText.Text(data.message.ifEmpty { "error: $code" })))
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
    }

    /**
     * Sets state directly, with no request and no progress change, in the same order as the image
     * load: UI state first, then the snapshot holder. Unlike the load, no copy is taken for the UI
     * state.
     */
    fun updateSnapshotInfo(snapshotInfo: ShockSnapshotInfo) {
        uiState3.value = UiState.Success(snapshotInfo)
        snapshotState.value = snapshotInfo
    }

    // The names the shock history detail screen (ShockHistoryDetailScreen) calls these members by.
    val popupEvent get() = popupState
    val uiState get() = getUiStateFlow()
    fun clearPopupEvent() = clearPopupState()
    fun setSnapshotInfo(snapshotInfo: ShockSnapshotInfo) = updateSnapshotInfo(snapshotInfo)
}

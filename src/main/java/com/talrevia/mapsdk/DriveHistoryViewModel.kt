/*
 * Loads, maps and deletes a user's drive history through repository calls, each launched as its
 * own coroutine in viewModelScope and returned as a Job the caller may cancel. Every method
 * follows one pattern: it builds a request, awaits the response and branches on the result code.
 * Code "0000" passes mapped data to onSuccess, "2401" emits LoginState2.DuplicatedLogin, any other
 * code emits a ServerError with the server message, and an ApiFailure goes to
 * handleRequestFailure. Two pieces of state outlive single calls: the daily list flow, written
 * only by fetchMyDriveDaily, and a per-ViewModel cache of trace details keyed by driving id.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DriveHistoryViewModel : BaseViewModel2() {

    /**
     * Starts as UiState.Idle; in this class only a "0000" reply to fetchMyDriveDaily replaces it
     * with Success.
     */
    private val uiState5 = MutableStateFlow<UiState<List<DriveDailyInfo>>>(UiState.Idle)
    /**
     * Exposes the flow read-only, so observers can collect the daily list but only this class can
     * change it.
     */
    val uiState3: StateFlow<UiState<List<DriveDailyInfo>>>
        get() = uiState5.asStateFlow()

    // Detail results cached by driving id
    private val driveCache = mutableMapOf<String, List<MyDriveDetailData>>()

    /**
     * isShowProgress controls only whether progress is shown at the start and hidden on success;
     * the "2401" and server-error branches hide progress in every case.
     */
    fun fetchMyDriveFullDate(
        uuid: String,
        isShowProgress: Boolean,
        onSuccess: (List<MyDriveFullDateInfo>) -> Unit,
        onFailure: () -> Unit,
    ): Job {
        return viewModelScope.launch {
            if (isShowProgress) setProgressState(true)

            val body = SosMemberRequest(uuid = uuid)
            val response = repository.fetchMyDriveFullDate(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                // The as-cast just below assumes a "0000" body is a MyDriveFullDateResponse, and
                // it smart-casts result for the lines that follow.
                if (result.code == "0000") {
                    result as MyDriveFullDateResponse
                    if (isShowProgress) setProgressState(false)
                    // Flattens the map of key to month list into one entry per pair, in map order;
                    // for example, key A with months m1 and m2 plus key B with m3 gives (A,m1),
                    // (A,m2), (B,m3).
                    val newList = result.resultValue.entries.flatMap { entry ->
                        entry.value.map { month ->
                            MyDriveFullDateInfo(entry.key, month)
                        }
                    }
                    onSuccess.invoke(newList)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else {
                    // Falls back to the code when the server sends no message; an empty message
                    // with code "1234" becomes "error: 1234".
                    val label = LabelText.Text(
                        result.message.ifEmpty {
                            "error: ${result.code}"
                        }
                    )
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            // The two checks are separate ifs, so a response of any other ApiResponse type calls
            // neither callback; on failure the caller's onFailure runs before the shared failure
            // handling.
            if (response is ApiResponse.ApiFailure) {
                onFailure.invoke()
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Always shows progress, regardless of caller, and on success hands the mapped list both to
     * uiState5 and to onSuccess.
     */
    fun fetchMyDriveDaily(
        uuid: String,
        date: String,
        onSuccess: (List<DriveDailyInfo>) -> Unit,
        onFailure: () -> Unit,
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val body = DailyRequest(uuid, date)
            val response = repository.fetchMyDriveDaily(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                if (result.code == "0000") {
                    result as MyDriveDailyResponse
                    setProgressState(false)
                    val items = result.result.drivingList.map { it.toPaymentItem() }
                    // The state is set before the callback, so collectors of uiState3 see the new
                    // list no later than the caller does.
                    uiState5.value = UiState.Success(items)
                    onSuccess.invoke(items)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else {
                    val message: String = result.message.ifEmpty {
                        "error: ${result.code}"
                    }
                    val label: LabelText = LabelText.Text(message)
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            // Progress is hidden before onFailure runs, so the callback sees no spinner still
            // showing.
            if (response is ApiResponse.ApiFailure) {
                setProgressState(false)
                onFailure.invoke()
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Returns cached traces for a driving id without a network call; only a successful fetch fills
     * the cache, so an error leaves the next call free to retry.
     */
    fun fetchMyDriveDetail(
        uuid: String,
        drivingId: String,
        isShowProgress: Boolean,
        onSuccess: (List<MyDriveDetailData>) -> Unit,
        onFailure: () -> Unit,
    ): Job {
        return viewModelScope.launch {
            // A cache hit hides progress and returns early from the coroutine, so the request code
            // below never runs for that id.
            driveCache[drivingId]?.let {
                setProgressState(false)
                onSuccess.invoke(it)
                return@launch
            }
            if (isShowProgress) setProgressState(true)
            val body = MyDriveDetailRequest(uuid, drivingId)
            val response = repository.fetchMyDriveDetail(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                if (result.code == "0000") {
                    result as MyDriveDetailResponse
                    setProgressState(false)
                    val detailList =
                        result.result.locTraces.map { it.toDetailInfo() }
                    // Stored before onSuccess runs, so a second call for the same id, even one
                    // made from inside the callback, is served from the cache.
                    driveCache[drivingId] = detailList
                    onSuccess.invoke(detailList)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else {
                    val label = LabelText.Text(result.message.ifEmpty { "error: ${result.code}" })
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            if (response is ApiResponse.ApiFailure) {
                onFailure.invoke()
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Shows progress on every call and maps each monthly entry with toAddressItem; unlike the
     * daily fetch, its result goes only to onSuccess and never to uiState5.
     */
    fun fetchMyDriveMonthly(
        uuid: String,
        date: String,
        onSuccess: (List<MonthlyDriveInfo>) -> Unit,
        onFailure: () -> Unit,
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val body = MonthlyRequest(uuid, date)
            val response = repository.fetchMyDriveMonthly(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                if (result.code == "0000") {
                    result as MyDriveMonthlyResponse
                    setProgressState(false)
                    val addressList =
                        result.result.monthlyDrivingList.map { it.toAddressItem() }
                    onSuccess.invoke(addressList)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else {
                    val label = LabelText.Text(result.message.ifEmpty { "error: ${result.code}" })
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            if (response is ApiResponse.ApiFailure) {
                onFailure.invoke()
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Sends one coordinate pair as strings and reports a single address name; it never shows
     * progress itself and takes no failure callback.
     */
    fun fetchRevGeocoding(lat: String, lng: String, onSuccess: (String) -> Unit): Job {
        return viewModelScope.launch {
            val body = MyDriveRevGeocodingRequest(
                coord = listOf(
                    MyDriveRevGeocodingRequest.Coord(lat, lng),
                ),
            )
            val response = repository.fetchRevGeocoding(body)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                if (result.code == "0000") {
                    result as RevGeocodingResponse
                    // Only the first address is used; an empty list reports an empty string rather
                    // than skipping onSuccess.
                    val name = result.resultValue.addresses.firstOrNull() ?: ""
                    onSuccess.invoke(name)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else {
                    val message = result.message.ifEmpty { "error: ${result.code}" }
                    val label = LabelText.Text(message)
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Asks the server to delete every drive record for the user; on success onSuccess runs before
     * progress is hidden.
     */
    fun deleteAllMyDrive(uuid: String, onSuccess: () -> Unit): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val request = SosMemberRequest(uuid = uuid)
            val response = repository.deleteAllMyDrive(request)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                if (result.code == "0000") {
                    result as DeleteResponse
                    // The body is cast to DeleteResponse, but none of its fields are read; only
                    // the code decides success.
                    onSuccess.invoke()
                    setProgressState(false)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else {
                    val message = result.message.ifEmpty { "error: ${result.code}" }
                    val label = LabelText.Text(message)
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * All ids go out in one DeleteMultiRequest, so the server accepts or rejects the batch as a
     * whole.
     */
    fun deleteMultiMyDrive(
        uuid: String,
        drivingId: List<String>,
        onSuccess: () -> Unit,
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val request = DeleteMultiRequest(uuid, drivingId)
            val response = repository.deleteMultiMyDrive(request)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                if (result.code == "0000") {
                    result as DeleteResponse
                    onSuccess.invoke()
                    setProgressState(false)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else {
                    val message = result.message.ifEmpty { "error: ${result.code}" }
                    val label = LabelText.Text(message)
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            if (response is ApiResponse.ApiFailure) {
                handleRequestFailure(true)
            }
        }
    }

    /**
     * Maps the same drivingList as the daily fetch, but passes it only to onSuccess and resets the
     * UI state on every outcome except "0000" and "2401".
     */
    fun fetchAllMyDrive(uuid: String, onSuccess: (List<DriveDailyInfo>) -> Unit): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val request = SosMemberRequest(uuid = uuid)
            // Other error codes and failures are handled quietly without an error event
            val fallback: (MyDriveDailyResponse) -> Boolean = {
                clearUiState()
                true
            }
            // Clears the UI state and yields false, which is then passed to handleRequestFailure
            // in place of the true the other methods pass.
            val failure: () -> Boolean = {
                clearUiState()
                false
            }
            val response = repository.fetchAllMyDrive(request)
            if (response is ApiResponse.ApiResultSuccess) {
                val result: ErrorDetails = response.data
                if (result.code == "0000") {
                    result as MyDriveDailyResponse
                    setProgressState(false)
                    val mList = result.result.drivingList.map { it.toPaymentItem() }
                    onSuccess.invoke(mList)
                } else if (result.code == "2401") {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                } else if (fallback(result as MyDriveDailyResponse)) {
                    setProgressState(false)
                } else {
                    val message: String = result.message.ifEmpty {
                        "error: ${result.code}"
                    }
                    val label: LabelText = LabelText.Text(message)
                    emitEvent(LoginState2.ServerError(label))
                    setProgressState(false)
                }
            }
            if (response is ApiResponse.ApiFailure) {
                // failure() runs first, clearing the UI state, and its false result becomes the
                // handleRequestFailure argument.
                handleRequestFailure(failure())
            }
        }
    }

    // The names MyDriveActivity calls these by
    fun T() = uiState3
    /**
     * Each alias here forwards its arguments unchanged and returns the Job of the method it names.
     */
    fun X(uuid: String, date: String, onSuccess: (List<DriveDailyInfo>) -> Unit, onFailure: () -> Unit) =
        fetchMyDriveDaily(uuid, date, onSuccess, onFailure)
    fun Y(uuid: String, drivingId: String, isShowProgress: Boolean, onSuccess: (List<Mw0>) -> Unit, onFailure: () -> Unit) =
        fetchMyDriveDetail(uuid, drivingId, isShowProgress, onSuccess, onFailure)
    fun Z(uuid: String, isShowProgress: Boolean, onSuccess: (List<MyDriveFullDateInfo>) -> Unit, onFailure: () -> Unit) =
        fetchMyDriveFullDate(uuid, isShowProgress, onSuccess, onFailure)
    fun a0(uuid: String, date: String, onSuccess: (List<MonthlyDriveInfo>) -> Unit, onFailure: () -> Unit) =
        fetchMyDriveMonthly(uuid, date, onSuccess, onFailure)

    // The name MyDriveDetailActivity calls this by
    fun b0(lat: String, lng: String, onSuccess: (String) -> Unit) = fetchRevGeocoding(lat, lng, onSuccess)
}

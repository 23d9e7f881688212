/*
 * Holds the point-wallet detail screen's state and makes its server calls. Earned point histories
 * are split into an available list (status GET) and an unavailable list, and kept alongside a used
 * point list, a sort option per list, a summary, a total count and a point detail. First-page list
 * requests run one at a time: while one is in flight, later ones wait in a queue and run in order
 * once the current result is applied or fails. Paging requests skip the queue, and an earned page
 * is appended instead of replacing a list while pendingFilter is set. Terms agreement needs
 * requestTermsLookUp to have stored termsInfo first.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WalletPointDetailViewModel: BaseViewModel2() {
    // The requests below name the base class clients by the data they serve
    private val pointApi get() = sessionStore

    /**
     * Set only by requestTermsLookUp; while it is null, requestTermsAgree returns without sending
     * anything.
     */
    private var termsInfo: TermsInfo.Terms? = null
    /**
     * Non-null only while an earned-point paging call is in flight. applyEarnedPointPage reads it
     * to choose between appending and replacing, so any earned page applied while it is set is
     * appended.
     */
    private var pendingFilter: PointFilterType? = null
    /**
     * Each list state pairs the items shown with the isLastPage flag from the page that last
     * changed the list.
     */
    private val _availableListState = MutableStateFlow<UiState<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>>>(UiState.Idle)
    val availableListState get() = _availableListState.asStateFlow()
    private val _unavailableListState = MutableStateFlow<UiState<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>>>(UiState.Idle)
    private val _usedListState = MutableStateFlow<UiState<Pair<List<WalletInfo.UsedPointHistory>, Boolean>>>(UiState.Idle)
    /** 리스트 상태 **/
    private val _availableItems = MutableStateFlow<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>?>(null)
    private val _unavailableItems = MutableStateFlow<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>?>(null)
    private val _usedItems = MutableStateFlow<Pair<List<WalletInfo.UsedPointHistory>, Boolean>?>(null)
    /** 포인트 정렬 상태 **/
    private val _availableSortOpt = MutableStateFlow(PointHistorySortOption.RECENTLY)
    private val _unavailableSortOpt = MutableStateFlow(PointHistorySortOption.RECENTLY)
    /** 포인트 정렬 상태 **/
    private val _usedSortOpt = MutableStateFlow(PointHistorySortOption.RECENTLY)
    /** 포인트 상세 상태 **/
    private val _detailState = MutableStateFlow<UiState<WalletInfo.UserPointInfo>>(UiState.Idle)
    /** 포인트 적립/사용 정보 상태 **/
    private val _summaryState = MutableStateFlow<UiState<WalletDetailEarnedInfo.UserPointInfo>>(UiState.Idle)
    /** 적립/사용 포인트 총 갯수 **/
    private val _totalCountState = MutableStateFlow<UiState<Int>>(UiState.Idle)
    /**
     * Reads the current list from the state flow, giving an empty list when the state is Idle or
     * not Success.
     */
    val availableItems get() = (_availableListState.value as? UiState.Success)?.data?.first ?: listOf()
    val unavailableItems get() = (_unavailableListState.value as? UiState.Success)?.data?.first ?: listOf()
    val availableSortOpt get() = _availableSortOpt.value
    val unavailableSortOpt get() = _unavailableSortOpt.value
    val usedSortOpt get() = _usedSortOpt.value
    val detailState get() = _detailState.asStateFlow()
    /**
     * When limit is null, the initial earned and used list requests both ask for this many items
     * (size "4"). Paging calls default to usedPageSize instead.
     */
    private val earnedPageSize = 4
    private val usedPageSize = 10
    val availableSortOptState get() = _availableSortOpt.asStateFlow()
    val unavailableSortOptState get() = _unavailableSortOpt.asStateFlow()
    val usedSortOptState get() = _usedSortOpt.asStateFlow()
    val unavailableListState get() = _unavailableListState.asStateFlow()
    val usedListState get() = _usedListState.asStateFlow()
    val totalCountState get() = _totalCountState.asStateFlow()
    val summaryState get() = _summaryState.asStateFlow()
    /**
     * -1 means no received point is showing. setWalletReceivedPoint puts a value here and restores
     * -1 after its delay.
     */
    private val _receivedPointState = MutableStateFlow(-1)
    val receivedPointState get() = _receivedPointState.asStateFlow()
    /**
     * First-page list requests that arrive while isListRequestRunning is true.
     * processNextPendingRequest drains them one at a time, in FIFO order.
     */
    private val pendingRequests: Queue<PendingRequest> = LinkedList()
    private var isListRequestRunning = false
    private fun applyEarnedPointPage(info: WalletDetailEarnedInfo, filter: PointFilterType) {
        // Drops repeated rewardIds within the page and keeps the first one, e.g. ids [5, 5, 7]
        // become [5, 7].
        val histories: List<WalletInfo.EarnedPointHistory> = info.earnedPointHistoryList.distinctBy { it.rewardId }

        val isLastPage = info.isLastPage

        // The summary is replaced on every successful earned page, first or later.
        _summaryState.value = UiState.Success(info.userPointInfo)

        val availableItems = mutableListOf<WalletInfo.EarnedPointHistory>()
        val unavailableItems = mutableListOf<WalletInfo.EarnedPointHistory>()

        histories.forEach {
            // Status text must equal a RewardStatus name exactly. A null or unknown status falls
            // through to the unavailable list.
            val status = it.status?.let { text ->
                RewardStatus.values().firstOrNull { s -> s.name == text }
            }

            // Only GET goes to the available list. Every other status, including null, goes to
            // unavailable.
            when(status) {
                RewardStatus.GET -> availableItems.add(it)
                else -> unavailableItems.add(it)
            }
        }

        val (avails, unavails) = availableItems to unavailableItems
        // The caller does not say whether this is paging. It is decided by pendingFilter, which
        // requestPagingEarnedPointDetail sets before fetching.
        val isPaging = pendingFilter != null

        if (isPaging) {
            // 페이징: 필터별로 추가 후 상태 업데이트
            when(pendingFilter) {
                PointFilterType.AVAILABLE -> appendAvailableList(avails, isLastPage)
                PointFilterType.UNAVAILABLE, PointFilterType.RECEIVED, PointFilterType.LOST -> appendUnavailableList(unavails, isLastPage)
                else -> {
                    // A filter outside the named cases appends both halves of the page, so one
                    // page can grow both lists.
                    appendAvailableList(avails, isLastPage)
                    appendUnavailableList(unavails, isLastPage)
                }
            }
            // The paging path ends here and does not poll pendingRequests. Queued first-page
            // requests wait for the next non-paging completion.
            setProgressState(false)
            pendingFilter = null
            return
        } else {
            // A first page replaces only the list that matches the filter. For any other filter,
            // both lists keep their contents and only the summary changes.
            when(filter) {
                PointFilterType.AVAILABLE -> _availableListState.value = UiState.Success(avails to isLastPage)
                PointFilterType.UNAVAILABLE, PointFilterType.RECEIVED, PointFilterType.LOST -> _unavailableListState.value = UiState.Success(unavails to isLastPage)
                else -> Unit
            }
        }
        // Progress stays on while queued requests remain, and is turned off only after the last
        // one is applied.
        if (pendingRequests.isEmpty()) {
            setProgressState(false)
        } else {
            processNextPendingRequest()
        }
    }

    /**
     * The caller sets isPaging: true appends to the used list, false replaces it and then drains
     * the queue.
     */
    private fun applyUsedPointPage(info: WalletDetailUsedInfo, isPaging: Boolean) {
        val histories = info.usedPointHistoryList
        val isLastPage = info.isLastPage
        // total 갯수 최신화
        _totalCountState.value = UiState.Success(info.totalCount)
        if (isPaging) {

            appendUsedList(histories, isLastPage)
            setProgressState(false)
            return
        } else {
            _usedListState.value = UiState.Success(histories to isLastPage)
            if (pendingRequests.isEmpty()) {
                setProgressState(false)
            } else {
                processNextPendingRequest()
            }
        }
    }

    private fun appendAvailableList(newList: List<WalletInfo.EarnedPointHistory>, isLastPage: Boolean) {
        val current = (_availableListState.value as? UiState.Success)?.data?.first ?: emptyList()
        // Keeps the existing order and drops any new item whose rewardId is already shown, e.g.
        // current [1, 2] plus new [2, 3] gives [1, 2, 3]. isLastPage always comes from the newest
        // page.
        val merged = (current + newList).distinctBy { it.rewardId }
        _availableListState.value = UiState.Success(merged to isLastPage)
    }

    private fun appendUnavailableList(newList: List<WalletInfo.EarnedPointHistory>, isLastPage: Boolean) {
        val current = (_unavailableListState.value as? UiState.Success)?.data?.first ?: emptyList()
        val merged = (current + newList).distinctBy { it.rewardId }
        _unavailableListState.value = UiState.Success(merged to isLastPage)
    }

    private fun appendUsedList(newList: List<WalletInfo.UsedPointHistory>, isLastPage: Boolean) {
        val current = (_usedListState.value as? UiState.Success)?.data?.first ?: emptyList()
        // Used items are de-duplicated by usedIdValue, not by rewardId.
        val merged = (current + newList).distinctBy { it.usedIdValue }
        _usedListState.value = UiState.Success(merged to isLastPage)
    }

    /**
     * Returns at once if the queue is empty. Otherwise it calls the public request function again,
     * which launches a fresh coroutine and checks isListRequestRunning as before.
     */
    private fun processNextPendingRequest() {
        // 대기 중인 요청 처리
        when(val nextRequest = pendingRequests.poll() ?: return) {
            is PendingRequest.Earned -> requestEarnedPointDetailList(nextRequest.uuid, nextRequest.filter, nextRequest.sortOpt, nextRequest.limit, nextRequest.isShowProgress)
            is PendingRequest.Used -> requestUsedPointDetailList(nextRequest.sortOpt, nextRequest.limit, nextRequest.isShowProgress)
        }
    }

    /**
     * 적립 포인트 상세 조회 요청
     */
    fun requestEarnedPointDetailList(uuid: String, filter: PointFilterType, sortOpt: PointHistorySortOption, limit: Int?, isShowProgress: Boolean = true) = viewModelScope.launch {
        // The request is captured before the running check, so it can be queued unchanged and run
        // later with the same arguments.
        val newRequest = PendingRequest.Earned(uuid, sortOpt, filter, limit, isShowProgress)
        // A new request joins the queue while another list request is running. Otherwise it
        // runs at once.
        if (isListRequestRunning) {
            pendingRequests.offer(newRequest)
            return@launch
        }
        // The flag is checked and set before the fetch suspends, so this request holds the slot
        // until its response arrives.
        isListRequestRunning = true

        if (isShowProgress) { setProgressState(true) }

        // No paging cursor is sent, so this always loads the first page. For example, a null limit
        // sends size "4".
        val response = pointApi.fetchEarnedPointDetail(uuid, filter, sortOpt, size = "${limit ?: earnedPageSize}")
        // The flag is cleared before the result is handled, so the queued request started from
        // applyEarnedPointPage or the error branch can claim the slot.
        isListRequestRunning = false

        if (response is ApiResponse.ApiResultSuccess) {
            when(val res = response.data) {
                is WalletDetailEarnedResponse -> when(res.code) {
                    "0000" -> {
                        // On success, draining the queue happens inside applyEarnedPointPage.
                        applyEarnedPointPage(res.result.toReportSummary(), filter)
                    }
                    "2401" -> {
                        // 이중 로그인 처리
                        setProgressState(false)
                        // On a duplicated login, the queued requests are left in place and not
                        // run.
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // 기타 실패
                        emit(LoginState2.ServerError(LabelText.Text(res.message.ifEmpty { "error: ${res.code}" })))
                        setProgressState(false)
                        // A server error still moves on to the next queued request, so one failed
                        // list doesn't block the ones behind it.
                        processNextPendingRequest()
                    }
                }
                else -> Unit
            }
        }

        if (response is ApiResponse.ApiFailure) {
            // 에러 센터(공통 처리 여기서 한다)
            handleRequestFailure(true)
            // After the shared failure handling, the queue keeps draining.
            processNextPendingRequest()
        }
    }

    /**
     * A paging call that does not use the queue or isListRequestRunning. The limit defaults to
     * usedPageSize (10), not earnedPageSize.
     */
    fun requestPagingEarnedPointDetail(uuid: String, filter: PointFilterType, lastHistory: WalletInfo.EarnedPointHistory, limit: Int = usedPageSize) = viewModelScope.launch {
        // 로딩 시작
        setProgressState(true)
        // Set before the fetch so that applyEarnedPointPage appends this page instead of replacing
        // the list.
        pendingFilter = filter
        _availableItems.value = null
        _unavailableItems.value = null

        // The cursor follows the sort option of the list being paged. Filters outside the named
        // cases page by RECENTLY.
        val sortOpt = when(filter) {
            PointFilterType.AVAILABLE -> availableSortOpt
            PointFilterType.UNAVAILABLE, PointFilterType.RECEIVED, PointFilterType.LOST -> unavailableSortOpt
            else -> PointHistorySortOption.RECENTLY
        }

        // Each sort option needs its own cursor field from the last item. If that field is blank,
        // the call stops before any request is sent and clears progress and pendingFilter. Other
        // sort options go ahead without a check.
        when(sortOpt) {
            PointHistorySortOption.RECENTLY -> if (lastHistory.moveStartDtValue.isBlank()) { setProgressState(false); pendingFilter = null; return@launch }
            PointHistorySortOption.EXPIRED -> if (lastHistory.expireDtText.isBlank()) { setProgressState(false); pendingFilter = null; return@launch }
            PointHistorySortOption.LOST_DT -> if (lastHistory.expireDtText.isBlank()) { setProgressState(false); pendingFilter = null; return@launch }
            else -> Unit
        }

        // Only the cursor for the active sort is sent: moveStartDt for RECENTLY, expireAt for
        // EXPIRED and LOST_DT, and pointValue for any option except RECENTLY and EXPIRED. LOST_DT
        // therefore sends both expireAt and pointValue. The last item's rewardId is always sent.
        val response = pointApi.fetchEarnedPointDetail(
            feedUuid = uuid,
            filter = filter,
            sortOpt = sortOpt,
            moveStartDt = if (sortOpt == PointHistorySortOption.RECENTLY) lastHistory.moveStartDtValue else null,
            expireAt = if (sortOpt == PointHistorySortOption.EXPIRED || sortOpt == PointHistorySortOption.LOST_DT) lastHistory.expireDtText else null,
            pointValue = if (sortOpt != PointHistorySortOption.RECENTLY && sortOpt != PointHistorySortOption.EXPIRED) lastHistory.pointValue?.toString() else null,
            size = "$limit",
            rewardId = "${lastHistory.rewardId}"
        )

        // 서버 응답 처리
        if (response is ApiResponse.ApiResultSuccess) {
            when(val res = response.data) {
                is WalletDetailEarnedResponse -> when(res.code) {
                    "0000" -> {
                        applyEarnedPointPage(res.result.toReportSummary(), filter)
                    }
                    "2401" -> {setProgressState(false); emit(LoginState2.DuplicatedLogin) }
                    else -> { emit(LoginState2.ServerError(LabelText.Text(res.message.ifEmpty { "error: ${res.code}" }))); setProgressState(false) }
                }
                else -> Unit
            }
        }
        if (response is ApiResponse.ApiFailure) {
            // 에러 센터(공통 처리 여기서 한다)
            handleRequestFailure(true)
        }
        // Cleared on every exit path that reaches here, including errors and failures where
        // applyEarnedPointPage did not run.
        pendingFilter = null
    }

    /**
     * 다음 페이지 데이터 요청 리스너
     */
    fun requestPagingUsedPointDetailList(lastHistory: WalletInfo.UsedPointHistory, limit: Int = usedPageSize) = viewModelScope.launch {
        // Like earned paging, used paging skips the queue. Its cursor follows the current used
        // sort option.
        val sortOpt = usedSortOpt
        // 로딩 시작
        if (sortOpt == PointHistorySortOption.RECENTLY) { if (lastHistory.usedDtValue.isBlank()) { setProgressState(false); return@launch } }
        setProgressState(true)
        _usedItems.value = null
        // usedDt is the cursor for RECENTLY and pointValue is the cursor for any other option. The
        // last item's usedIdValue is always sent.
        val response = pointApi.fetchUsedPointDetailList(
            sortOpt = sortOpt,
            usedDt = if (sortOpt == PointHistorySortOption.RECENTLY) lastHistory.usedDtValue else null,
            pointValue = if (sortOpt != PointHistorySortOption.RECENTLY) lastHistory.pointValue?.toString() else null,
            size = "$limit",
            usedId = lastHistory.usedIdValue
        )
        // 서버 응답 처리
        if (response is ApiResponse.ApiResultSuccess) {
            when(val res = response.data) {
                is WalletDetailUsedResponse -> when(res.code) {
                    "0000" -> {
                        // true makes applyUsedPointPage append the page and skip the queue.
                        applyUsedPointPage(res.result.toReportGroup(), true)
                    }
                    "2401" -> {setProgressState(false); emit(LoginState2.DuplicatedLogin) }
                    else -> { emit(LoginState2.ServerError(LabelText.Text(res.message.ifEmpty { "error: ${res.code}" }))); setProgressState(false) }
                }
                else -> Unit
            }
        }
        if (response is ApiResponse.ApiFailure) {
            // 에러 센터(공통 처리 여기서 한다)
            handleRequestFailure(true)
        }
    }

    /**
     * 용도 포인트 상세 조회 요청
     */
    fun requestUsedPointDetailList(sortOpt: PointHistorySortOption, limit: Int? = null, isShowProgress: Boolean = true) = viewModelScope.launch {
        // Queued and run in the same way as requestEarnedPointDetailList, sharing the same flag
        // and queue, so earned and used first pages also wait on each other.
        val newRequest = PendingRequest.Used(sortOpt, limit, isShowProgress)
        if (isListRequestRunning) {
            pendingRequests.offer(newRequest)
            return@launch
        }
        isListRequestRunning = true

        if (isShowProgress) { setProgressState(true) }

        // No cursor is sent, so this loads the first page. A null limit also falls back to
        // earnedPageSize here.
        val response = pointApi.fetchUsedPointDetailList(sortOpt, size = "${limit ?: earnedPageSize}")
        isListRequestRunning = false
        if (response is ApiResponse.ApiResultSuccess) {
            when(val res = response.data) {
                is WalletDetailUsedResponse -> when(res.code) {
                    "0000" -> {
                        // false replaces the used list, then runs the next queued request or turns
                        // progress off.
                        applyUsedPointPage(res.result.toReportGroup(), false)
                    }
                    "2401" -> {setProgressState(false); emit(LoginState2.DuplicatedLogin) }
                    else -> { emit(LoginState2.ServerError(LabelText.Text(res.message.ifEmpty { "error: ${res.code}" }))); setProgressState(false); processNextPendingRequest() }
                }
                else -> Unit
            }
        }

        if (response is ApiResponse.ApiFailure) {
            // 에러 센터(공통 처리 여기서 한다)
            handleRequestFailure(true)
            processNextPendingRequest()
        }
    }

    /** 포인트 정렬 처리 **/
    fun setAvailableSortOpt(opt: PointHistorySortOption) { _availableSortOpt.value = opt }
    /**
     * Changing a sort option only stores it. The lists are not reloaded until the screen requests
     * them again, and the later paging calls read these values.
     */
    fun setUnavailableSortOpt(opt: PointHistorySortOption) { _unavailableSortOpt.value = opt }
    fun setUsedSortOpt(opt: PointHistorySortOption) { _usedSortOpt.value = opt }

    /**
     * Shows a point for delayMillis and then clears it. The Float is truncated by toLong, e.g.
     * 1500.9 waits 1500 ms.
     */
    fun setWalletReceivedPoint(point: Int, delayMillis: Float) = viewModelScope.launch {
        _receivedPointState.value = point
        delay(delayMillis.toLong())
        _receivedPointState.value = -1
    }

    /**
     * 포인트 수령 처리
     */
    fun requestReceivePoint(rewardId: String, onResult: (String)->Unit) = viewModelScope.launch {
        // Point receipt does not use the list queue, so it can run alongside a list request.
        setProgressState(true)
        val response = pointApi.receivePoint(WalletPointRequest(rewardId))

        if (response is ApiResponse.ApiResultSuccess) {
            when(val res = response.data) {
                is ReceivePointResponse -> when(res.code) {
                    "0000" -> {
                        setProgressState(false)
                        // Builds the new detail from the response together with the current
                        // detail, or null when the detail state is not Success.
                        _detailState.value = UiState.Success(res.toOwnerInfo((_detailState.value as? UiState.Success)?.data))

                        onResult(res.code)
                    }
                    "2401" -> {setProgressState(false); emit(LoginState2.DuplicatedLogin) }
                    "5003" -> {
                        // For "5003" only the code goes back to the caller, with no server error
                        // emitted.
                        onResult(res.code)
                        setProgressState(false)
                    }
                    else -> { onResult(res.code); emit(LoginState2.ServerError(LabelText.Text(res.message.ifEmpty { "error: ${res.code}" }))); setProgressState(false) }
                }
                else -> Unit
            }
        }

        if (response is ApiResponse.ApiFailure) {
            // 에러 센터(공통 처리 여기서 한다)
            handleRequestFailure(true)
        }
    }

    /**
     * 서약 동의 서비스
     */
    fun requestTermsAgree(onSuccess: ()->Unit) = viewModelScope.launch {
        // Needs requestTermsLookUp to have stored a term. Without one, nothing is sent and
        // progress is not shown.
        val termId = termsInfo?.id ?: return@launch

        setProgressState(true)
        // Sends one agreement, marked "Y", for the stored term id.
        val body = TermsAgreeRequest(termsList = listOf(TermsAgreeRequest.Terms(termId, "Y")))
        val response = repository.fetchMemberDetail(body)

        if (response is ApiResponse.ApiResultSuccess) {
            when(val res = response.data) {
                is TermsAgreeResponse -> when(res.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess()
                    }
                    "2401" -> {setProgressState(false); emit(LoginState2.DuplicatedLogin) }
                    else -> { emit(LoginState2.ServerError(LabelText.Text(res.message.ifEmpty { "error: ${res.code}" }))); setProgressState(false) }
                }
                else -> Unit
            }
        }

        if (response is ApiResponse.ApiFailure) {
            // 에러 센터(공통 처리 여기서 한다)
            handleRequestFailure(true)
        }
    }

    /**
     * 서약동의 약관정보 요청 처리
     */
    fun requestTermsLookUp(onSuccess: (TermsInfo.Terms?)-> Unit) = viewModelScope.launch {
        setProgressState(true)
        val response = repository.fetchByScope()

        if (response is ApiResponse.ApiResultSuccess) {
            when(val res = response.data) {
                is TermsResponse -> when(res.code) {
                    "0000" -> {
                        // Picks the first term whose division equals "400", or null when none
                        // does. The callback and termsInfo both receive that value.
                        val terms = res.result.toTermsInfo().termsList.firstOrNull { it.division == "400" }
                        onSuccess(terms)
                        termsInfo = terms
                    }
                    "2401" -> {setProgressState(false); emit(LoginState2.DuplicatedLogin) }
                    else -> { emit(LoginState2.ServerError(LabelText.Text(res.message.ifEmpty { "error: ${res.code}" }))); setProgressState(false) }
                }
                else -> Unit
            }
        }

        if (response is ApiResponse.ApiFailure) {
            // 에러 센터(공통 처리 여기서 한다)
            handleRequestFailure(true)
        }
    }

    /**
     * Sets the list for the filter back to Idle, and both earned lists for any other filter. The
     * used list is reset on every call, whatever the filter.
     */
    fun resetFilter(filter: PointFilterType) {
        when(filter) {
            PointFilterType.AVAILABLE -> _availableListState.value = UiState.Idle
            PointFilterType.UNAVAILABLE, PointFilterType.RECEIVED, PointFilterType.LOST -> _unavailableListState.value = UiState.Idle
            else -> { _availableListState.value = UiState.Idle; _unavailableListState.value = UiState.Idle }
        }
        _usedListState.value = UiState.Idle
    }

    fun hideLoading() { setProgressState(false) }

    // The names the point-detail screen (WalletPointDetailActivity) calls
    fun k0() = availableListState
    /**
     * These forward unchanged to the properties and methods above.
     */
    fun u0() = unavailableListState
    fun w0() = usedListState
    fun l0() = availableSortOptState
    fun t0() = unavailableSortOptState
    fun x0() = usedSortOptState
    fun o0() = detailState
    fun y0() = summaryState
    fun v0() = totalCountState
    fun s0() = receivedPointState
    /**
     * popupState, setScreenState and setUiState come from BaseViewModel2.
     */
    fun t() = popupState
    fun n0() = availableSortOpt
    fun m0() = availableItems
    fun q0() = unavailableSortOpt
    fun p0() = unavailableItems
    fun N(state: TooltipUiState) = setScreenState(state)
    fun I(state: SheetUiState) = setUiState(state)
    fun P0(point: Int, delayMillis: Float) = setWalletReceivedPoint(point, delayMillis)
    fun I0(onSuccess: () -> Unit) = requestTermsAgree(onSuccess)
    fun J0(onSuccess: (TermsInfo.Terms?) -> Unit) = requestTermsLookUp(onSuccess)
    fun j0() = hideLoading()
    /**
     * Unlike requestEarnedPointDetailList, limit and isShowProgress have no defaults here and must
     * be passed.
     */
    fun B0(uuid: String, filter: PointFilterType, sortOpt: PointHistorySortOption, limit: Int?, isShowProgress: Boolean) =
        requestEarnedPointDetailList(uuid, filter, sortOpt, limit, isShowProgress)
    fun K0(sortOpt: PointHistorySortOption, limit: Int?, isShowProgress: Boolean) = requestUsedPointDetailList(sortOpt, limit, isShowProgress)
    fun H0(rewardId: String, onResult: (String) -> Unit) = requestReceivePoint(rewardId, onResult)
}

/**
 * A list request that waits while another is running: an earned-point page (by filter) or a
 * used-point page.
 */
private sealed class PendingRequest {
    /**
     * processNextPendingRequest passes these fields back to requestEarnedPointDetailList
     * unchanged. With isShowProgress false, the replay does not turn progress on itself.
     */
    data class Earned(
        val uuid: String,
        val sortOpt: PointHistorySortOption,
        val filter: PointFilterType,
        val limit: Int?,
        val isShowProgress: Boolean,
    ) : PendingRequest()

    /**
     * Used requests carry no uuid or filter, only what requestUsedPointDetailList takes.
     */
    data class Used(
        val sortOpt: PointHistorySortOption,
        val limit: Int?,
        val isShowProgress: Boolean,
    ) : PendingRequest()
}

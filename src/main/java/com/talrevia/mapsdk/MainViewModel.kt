/*
 * Holds the state of the main screen and its tabs in StateFlows and runs each server request in
 * viewModelScope, turning the response code into state, callbacks or events. A request usually
 * turns the base progress indicator on and calls one of the repository aliases below. On "0000" it
 * writes the result into a private MutableStateFlow or passes it to the caller's callback. "2401"
 * and other codes go to emitEvent, emit or showToast, and ApiFailure mostly goes to
 * handleRequestFailure. Some flows are shared: _uiState backs walletState, getCurrentDongle and
 * the reward status edits, firmwareState mirrors the ordered dongle list, and _mainState feeds the
 * popup choice. Call order matters in places: terms must be looked up before one is agreed, and a
 * blocking remote command keeps its wait shown until finishWaitingResponse.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.talrevia.mapsdk.ApiResponse.ApiFailure
import com.talrevia.mapsdk.ApiResponse.ApiResultSuccess
import com.talrevia.mapsdk.geometry.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import java.util.Calendar

/**
 * Each request treats code "0000" as success and "2401" as a duplicated login. Any other code
 * raises a server error, and a transport failure goes to handleRequestFailure with a toast.
 *
 * Each request below clears its progress indicator on every server-code branch. Code "0000" counts
 * as success and "2401" raises the duplicated-login event.
 */
class MainViewModel : BaseViewModel() {

    private var pendingCount = 0
    // While set, progress changes are ignored
    private var hasPendingUpdate = false

    /**
     * Unchecked shock count behind badge. updateBadges coerces it to zero or more, so a server
     * count of -3 is stored as 0.
     */
    private val badgeCount = MutableStateFlow(0)

    private val loadingState = MutableStateFlow(false)

    private val showToastState = MutableStateFlow(false)

    /**
     * Dongle part of the last main info. requestMain writes it, and uiState2 and getMainData read
     * it.
     */
    private val mainDongle = MutableStateFlow<MainDongleInfo?>(null)

    /**
     * The same flow is exposed read-only twice, as listState and as menuItemsFlow.
     */
    private val _dongleListResult = MutableStateFlow<UiState<List<DongleInfoData>>>(UiState.Idle)
    private val registerState = MutableStateFlow<UiState<MainInfo>>(UiState.Idle)

    /**
     * The popup picked by showNextPopup, or null when none is left. selectedFlow drops the nulls,
     * so collectors only see real popups.
     */
    private val currentPopup = MutableStateFlow<PopupInfo?>(null)

    /**
     * Backs shockHistoryBadge. updateBadges sets it true when the unchecked shock count is above
     * zero, and clearShockHistoryBadge sets it back to false.
     */
    private val isLoading = MutableStateFlow(false)

    private val pointListResult = MutableStateFlow<UiState<HistoryPage>>(UiState.Idle)

    /**
     * Connected info from requestConnected. Once it holds a Success, updateDongleList copies every
     * new ordered dongle list into it.
     */
    private val firmwareState = MutableStateFlow<UiState<ConnectedInfo>>(UiState.Idle)

    /**
     * Backs myMenuBadge. updateBadges changes it only when it is given a non-null deviceAlert, and
     * clearMyMenuBadge resets it.
     */
    private val deviceAlertVisible = MutableStateFlow(false)

    private val terminalSettingState = MutableStateFlow<MyMenuInfo?>(null)

    private val testPointResult = MutableStateFlow<UiState<MyMenuInfo>>(UiState.Idle)

    /**
     * Backs walletBadge. updateBadges sets it true when the unchecked point count is above zero,
     * and clearWalletBadge resets it.
     */
    private val showGuideDialog = MutableStateFlow(false)

    private val discountResult = MutableStateFlow<UiState<WalletInfo>>(UiState.Idle)

    private val walletCountResult = MutableStateFlow<UiState<Int>>(UiState.Idle)

    private var idList: List<String> = ArrayList()

    private var contentItems: List<EventPopupInfo.Item> = emptyList()

    var history = mutableListOf<String>()

    /**
     * Terms list stored by requestTermsLookUp. requestTermsAgree looks a division up in these
     * entries and then in their subTerms, so the lookup has to succeed before any agreement can be
     * sent.
     */
    var dongleSubList: List<TermsInfo.Terms> = emptyList()

    /**
     * While this is true, requestMyMenu loads without turning the progress indicator on.
     */
    private val _visibilityState = MutableStateFlow(false)
    /**
     * Read as a plain value through mainUiState. It is not exposed as a flow.
     */
    private val _currentPopup = MutableStateFlow<PopupState>(PopupState.None)
    private val _navigationState = MutableStateFlow<FlowEvent?>(null)

    private var count = 0

    // 상세 상태 플로우
    private val _statePoints = MutableStateFlow<UiState<MainInfo>>(UiState.Idle)

    // 현재 선택된 동글 상태 플로우
    private val _mainState = MutableStateFlow<MainInfo?>(null)

    private val _deviceState = MutableStateFlow<MyMenuInfo?>(null)

    /**
     * Read-only view of mainDongle. Each read builds a new wrapper, but every wrapper is backed by
     * the same flow.
     */
    val uiState2: StateFlow<MainDongleInfo?>
        get() = mainDongle.asStateFlow()

    /**
     * Readable from outside, but only this class can assign it.
     */
    var position: Int = 0
        private set
    private val _selectedIndex = MutableStateFlow(0)
    /**
     * Starts at Loading rather than Idle, and getDetailState exposes it.
     */
    private val _detail = MutableStateFlow<UiState<RemoteInfo>>(UiState.Loading)
    /**
     * Cached shock history page. requestShockHistory replaces it as a whole, and
     * requestRemoveShockHistory removes deleted entries from it.
     */
    private val _historyList = MutableStateFlow<UiState<HistoryPage>>(UiState.Loading)
    private val _enabled = MutableStateFlow(false)
    private val _statusState = MutableStateFlow<UiState<RemoteInfo>>(UiState.Loading)
    private val _selectedItems = MutableStateFlow<Set<ShockSnapshotInfo>>(emptySet())

    private val _offerWallState = MutableStateFlow<UiState<WalletDrivingTrace>>(UiState.Loading)
    val offerWallState = _offerWallState.asStateFlow()

    private val refreshState = MutableStateFlow(false)
    private val countState = MutableStateFlow<UiState<Int>>(UiState.Idle)

    private var isRequesting = false
    private var selectedTab = 0

    /**
     * Null until the first list arrives and again after resetState. updateDongleList stores it
     * with the current dongle first, and getOfferList and dongleListResult read it.
     */
    private val dongleList: MutableStateFlow<List<DongleInfoData>?> = MutableStateFlow(null)
    val dongleListResult: StateFlow<List<DongleInfoData>?> = dongleList.asStateFlow()

    /**
     * Last My menu info. requestMyMenu sets it to null before each request, so observeCommands,
     * which drops nulls, emits only loaded results.
     */
    private val command: MutableStateFlow<MyMenuInfo?> = MutableStateFlow(null)
    val commandState: StateFlow<MyMenuInfo?> = command.asStateFlow()

    val mainState: StateFlow<MainInfo?> = _mainState.asStateFlow()

    private val _connectResult = MutableStateFlow<UiState<MyMenuInfo>>(UiState.Idle)
    val connectResult: StateFlow<UiState<MyMenuInfo>> = _connectResult

    /**
     * requestMain sets this to Success from inside the also block, so it changes before _mainState
     * does.
     */
    private val _detailState = MutableStateFlow<UiState<MainInfo>>(UiState.Idle)
    val detailState: StateFlow<UiState<MainInfo>> = _detailState

    /**
     * Set true at the start of requestWalletDrivingTrace and false on every outcome that clears
     * the driving state.
     */
    private val _drivingState = MutableStateFlow(false)
    val drivingState: StateFlow<Boolean> = _drivingState

    val listState: StateFlow<UiState<List<DongleInfoData>>> = _dongleListResult

    /**
     * Wallet shown in the wallet tab. walletState, getCurrentDongle, _rewardInfo, clearWallet and
     * clearChauffeurResult all work on this same flow.
     */
    private val _uiState = MutableStateFlow<UiState<WalletInfo>>(UiState.Idle)
    val walletState: StateFlow<UiState<WalletInfo>> = _uiState

    /**
     * Earned point detail. requestWalletDetailEarned appends each further page to it, and its last
     * item is the cursor for the next page.
     */
    private val _uiState2 = MutableStateFlow<UiState<WalletDetail>>(UiState.Idle)
    val walletState2: StateFlow<UiState<WalletDetail>>
        get() = _uiState2.asStateFlow()
    
    /**
     * Written only by setDisplayDongleInfo, always as a Success.
     */
    private val _boardState = MutableStateFlow<UiState<MainDongleInfo>>(UiState.Idle)
    val boardState: StateFlow<UiState<MainDongleInfo>> = _boardState

    /**
     * Written only by setRemoteInfo. requestMyBlackboxData feeds it from the charge answer.
     */
    private val _remoteInfo = MutableStateFlow<UiState<RemoteInfo>>(UiState.Idle)
    val remoteInfo: StateFlow<UiState<RemoteInfo>> = _remoteInfo

    private val _alertInfo = MutableStateFlow(false)
    val alertInfo: StateFlow<Boolean> = _alertInfo.asStateFlow()

    /**
     * Reward filter shown by the wallet tab. resetState returns it to ALL, and setRewardFilter can
     * clear the UI state before changing it.
     */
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

    /**
     * Replaces the main info that getMainState, observePoints, needsDeviceListUpdate and the popup
     * selection all read.
     */
    fun setDongleInfo(dongle: MainInfo) {
        _mainState.value = dongle
    }

    fun setRemoteInfo(remoteInfo: RemoteInfo) {
        this._remoteInfo.value = UiState.Success(remoteInfo)
    }

    fun setDisplayDongleInfo(board: MainDongleInfo) {
        this._boardState.value = UiState.Success(board)
    }

    private val _dongleDetails = MutableStateFlow<DongleInfoData?>(null)
    val dongleDetails: StateFlow<DongleInfoData?> = _dongleDetails.asStateFlow()

    private val _walletOptions = MutableStateFlow<Set<PointFilterType>>(emptySet())
    val walletOptions: StateFlow<Set<PointFilterType>>
        get() = _walletOptions.asStateFlow()

    /**
     * Trace last loaded by requestWalletDrivingTrace. Its drivingId lets a repeated request for
     * the same trace return at once, and w0 resets it to Idle.
     */
    private val _drivingTrace = MutableStateFlow<UiState<WalletDrivingTrace>>(UiState.Idle)

    /**
     * Set by a blocking remote command whose request succeeded. finishWaitingResponse clears it.
     */
    private var isWaitingResponse = false
    private var retryCount = 0

    private val _isInitialized = MutableStateFlow(false)
    val isInitialized: StateFlow<Boolean> get() = _isInitialized

    private val _isDeviceListVisible = MutableStateFlow(false)
    val isDeviceListVisible: StateFlow<Boolean> get() = _isDeviceListVisible

    /**
     * Device statuses that needsDeviceListUpdate compares with the registered uuids.
     * setDeviceListVisible(true) empties it.
     */
    private val _deviceStatusList = MutableStateFlow<List<DongleInfoData>?>(null)

    private val _eventPopupState = MutableStateFlow<PopupState>(PopupState.None)
    val eventPopupState: StateFlow<PopupState> get() = _eventPopupState.asStateFlow()
    fun clearEventPopup() {
        _eventPopupState.value = PopupState.None
    }

    private val _showInfoDialog = MutableStateFlow(false)
    /**
     * Exposed as a plain Flow rather than a StateFlow, so callers cannot read a current value from
     * this property. The same holds for showAlertDialog and showBottomSheet.
     */
    val showInfoDialog: Flow<Boolean> get() = _showInfoDialog

    private val _carInfo = MutableStateFlow<UiState<CarPartInfo>>(UiState.Idle)

    private val _showAlertDialog = MutableStateFlow(false)
    val showAlertDialog: Flow<Boolean> get() = _showAlertDialog

    private val _showBottomSheet = MutableStateFlow(false)
    val showBottomSheet: Flow<Boolean> get() = _showBottomSheet

    // The wallet the wallet tab shows: updateRewardStatus edits its earned history in place.
    private val _rewardInfo get() = _uiState

    /**
     * Every change stores a new set. StateFlow emits only when the new value is not equal to the
     * old one, so adding a tooltip that is already visible emits nothing.
     */
    private val _visibleTooltips = MutableStateFlow<Set<RewardTooltip>>(emptySet())

    private val _rewardResult = MutableStateFlow<UiState<Int>>(UiState.Idle)

    // Ids of popups already shown in this session
    private val shownPopupIds: MutableList<String> = mutableListOf()

    /**
     * Holds Success(point) while a received point is shown, and goes back to Idle after
     * setWalletReceivedPoint's delay.
     */
    private val _walletReceivedPoint = MutableStateFlow<UiState<Int>>(UiState.Idle)

    // The requests below name the base class clients by the data they serve
    private val dongleRepository get() = cacheManager
    /**
     * notificationRepository and pointRepository both resolve to sessionStore, and
     * settingsRepository, deviceRepository and locationRepository all resolve to repository. Each
     * alias is a getter, so it reads the base member again on every use.
     */
    private val mapRepository get() = analytics
    private val notificationRepository get() = sessionStore
    private val pointRepository get() = sessionStore
    private val settingsRepository get() = repository
    private val deviceRepository get() = repository
    private val locationRepository get() = repository
    private val userRepository get() = dispatcher
    private val alarmRepository get() = loader
    private val homeRepository get() = preferences
    private val historyRepository get() = logger

    /**
     * These four only forward to base calls. showLoading therefore still passes the
     * hasPendingUpdate guard of the setProgressState override, and both failure names reach the
     * handleRequestFailure override below.
     */
    private fun showLoading(isShow: Boolean) = setProgressState(isShow)
    private fun onNetworkError(isShowToast: Boolean) = handleRequestFailure(isShowToast)
    private fun handleNetworkFailure(isShowToast: Boolean) = handleRequestFailure(isShowToast)
    private fun emitUiEvent(event: LoginState2) = emitEvent(event)

    /**
     * Sets all three tab badges from one set of counts. Example: shockCount 2, pointCnt 0 and no
     * deviceAlert give badgeCount 2, a shock badge of true, a wallet badge of false, and an
     * unchanged My menu badge.
     */
    private fun updateBadges(
        shockCount: Int,
        pointCnt: Int,
        deviceAlert: Boolean? = null
    ) {
        badgeCount.value = shockCount.coerceAtLeast(0)
        isLoading.value = shockCount > 0
        showGuideDialog.value = pointCnt > 0

        deviceAlert?.let {
            deviceAlertVisible.value = it
        }
    }

    /**
     * Last item of the current earned detail, or null when _uiState2 isn't Success or has no
     * items. requestWalletDetailEarned uses it as the cursor for the next page.
     */
    private fun latestWalletItem(): WalletDetail.Item? =
        currentWalletDetail()?.items?.lastOrNull()

    fun resetPopupType() {
        clearPopupState()
    }

    /**
     * Sends uuid in a SosMemberRequest to changeDevice. On "0000" this method calls onSuccess and
     * does not change the progress indicator itself.
     */
    fun requestDeviceChange(uuid:String, onSuccess: () -> Unit) = viewModelScope.launch {
        setProgressState(true)
        dongleRepository.changeDevice(SosMemberRequest(uuid))
            .onSuccess {
                val response = data
                when (response.code) {
                    "0000" -> {
                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        // An empty server message is replaced by the code, so code "3001" with no
                        // message shows "error: 3001". Every request below builds its error text
                        // the same way.
                        val msg = response.message.ifEmpty { "error: ${response.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }
            .onFailure {
                // A transport failure passes true for isShowToast. The override below resets
                // loadingState before the base handling runs.
                handleRequestFailure(true)
            }
    }

    /**
     * Every path through handleRequestFailure, onNetworkError or handleNetworkFailure lands here,
     * so loadingState is false before the base class handles the failure.
     */
    override fun handleRequestFailure(isShowToast: Boolean) {
        loadingState.value = false
        super.handleRequestFailure(isShowToast)
    }

    fun hideLoading() {
        setProgressState(false)
    }

    /**
     * Runs on Dispatchers.IO, so onSuccess is called on an IO thread. A caller that touches views
     * from it must switch to the main thread.
     */
    fun requestDongleList(onSuccess: (List<DongleInfoData>) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            setProgressState(true)
            dongleRepository.getDongleList()
                .onSuccess {
                    val response = data
                    when (response.code) {
                        "0000" -> {

                            //서버로 부터 받은 도메인 DongleItem을 뷰에서 사용할 마커아이템으로 형변환
                            val converted = response.result.dongleList.map { it.toDomain() }

                            // null keeps the server's order. requestConnected passes its uuid
                            // instead, which puts that dongle first.
                            updateDongleList(converted,null)

                            // Called after dongleList and firmwareState are updated, so a callback
                            // that reads getOfferList sees the new list.
                            onSuccess(converted)
                            setProgressState(false)
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            val msg = response.message.ifEmpty { "error: ${response.code}" }
                            emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                            setProgressState(false)
                        }
                    }
                }
                .onFailure {
                    handleRequestFailure(true)
                }
        }

    val badge: Flow<Int>
        get() = badgeCount

    /**
     * Sends passNum and passDt in a MembersPassRequest to deleteMember. onSuccess runs only for
     * code "0000", after the progress indicator is hidden.
     */
    fun requestMembersPass(
        passNum: String,
        passDt: String,
        onSuccess: () -> Unit
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            when (
                val response =
                    mapRepository.deleteMember(
                        MembersPassRequest(
                            passNum,
                            passDt
                        )
                    )
            ) {
                is ApiResultSuccess -> {
                    when (response.data.code) {
                        "0000" -> {
                            val model = response.data as ApiSuccess
                            setProgressState(false)
                            onSuccess.invoke()
                        }
                        "2401" -> {
                            setProgressState(false)
                            emitEvent(
                                LoginState2.DuplicatedLogin,
                            )
                        }
                        else -> {
                            val errorMsg = response.data.message

                            emitEvent(
                                LoginState2.ServerError(LabelText.Text(
                                        errorMsg.ifEmpty {
                                            "error: ${response.data.code}"
                                        }
                                    )
                                ),
                            )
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

    fun getFirmwareState(): StateFlow<UiState<ConnectedInfo>> = firmwareState

    // =================================================================================================================
    // 공통 진행 상태
    // =================================================================================================================

    /**
     * 진행 상태를 설정합니다.
     * @param isShow 표시 여부
     * @param message 메시지
     */
    override fun setProgressState(
        isShow: Boolean,
        message: String,
    ) {
        // While hasPendingUpdate is true, both show and hide calls are dropped, so the indicator
        // keeps whatever state it had. Every request in this class goes through this check.
        if (hasPendingUpdate) return
        super.setProgressState(isShow, message)
    }


    /**
     * Snapshot of the ordered dongle list. It is null before the first load and after resetState.
     */
    fun getOfferList(): List<DongleInfoData>? = dongleList.value

    fun requestGoOfferWall(
        onSuccess: (OfferWallInfo) -> Unit,
        onTermsAgree: () -> Unit,
    ) = viewModelScope.launch {
        // Built for each request around onTermsAgree. It sees every code other than "0000" and
        // "2401" before that code can be shown as a server error.
        val handler = OfferWallTermsHandler(onTermsAgree)

        setProgressState(true)

        when (val response = notificationRepository.fetchOfferWall()) {
            is ApiResultSuccess -> {
                when (response.data.code) {
                    "0000" -> {
                        val model = response.data as GoOfferWallResponse
                        setProgressState(false)
                        // The result is mapped by toOfferWallInfo, and the progress indicator is
                        // hidden before the callback runs.
                        onSuccess.invoke(model.result.toOfferWallInfo())
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(
                            LoginState2.DuplicatedLogin,
                        )
                    }
                    else -> {
                        // A handler result of true means the code was handled there. In that case
                        // only the progress indicator is hidden and no ServerError is emitted.
                        if (!handler.invoke(response.data)) {
                            val errorMsg = response.data.message

                            emitEvent(
                                LoginState2.ServerError(LabelText.Text(
                                        errorMsg.ifEmpty {
                                            "error: ${response.data.code}"
                                        }
                                    )
                                )
                            )
                            setProgressState(false)
                        } else {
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

    fun getMainData(): MainDongleInfo? = mainDongle.value

    /**
     * onSuccess may be null. The firmware download then only hides the progress indicator on
     * "0000".
     */
    fun requestDownloadFirmware(
        uuid: String,
        onSuccess: (() -> Unit)?,
    ) = viewModelScope.launch {
        setProgressState(true)

        when (
            val response = dongleRepository.downloadFirmware(
                SosMemberRequest(
                    uuid,
                )
            )
        ) {
            is ApiResultSuccess -> {
                when (response.data.code) {
                    "0000" -> {
                        val model = response.data as ApiSuccess
                        setProgressState(false)
                        onSuccess?.invoke()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(
                            LoginState2.DuplicatedLogin,
                        )
                    }
                    else -> {
                        val errorMsg = response.data.message

                        emitEvent(
                            LoginState2.ServerError(LabelText.Text(
                                    errorMsg.ifEmpty {
                                        "error: ${response.data.code}"
                                    }
                                )
                            ),
                        )
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> {
                handleRequestFailure(true)
            }
        }
    }

    fun requestMain(
        uuid: String,
        reqType: String,
        containerX: Double,
        containerY: Double,
        avgLatitude: Int,
        avgLongitude: Int,
        onSuccess: (() -> Unit)?,
    ) = viewModelScope.launch {
        setProgressState(true)

        // containerX and containerY are sent as the lat and lng strings through Double.toString,
        // so 37.5 becomes "37.5". avgLatitude is sent as accuracy and avgLongitude as speed.
        when (
            val response = settingsRepository.fetchResult(
                MainRequest(
                    uuid = uuid,
                    reqType = reqType,
                    lat = containerX.toString(),
                    lng = containerY.toString(),
                    accuracy = avgLatitude,
                    speed = avgLongitude
                )
            )
        ) {
            is ApiResultSuccess -> {
                when (response.data.code) {
                    "0000" -> {
                        val model = response.data as MainResponse
                        // The also block runs before _mainState is assigned. _detailState,
                        // mainDongle and the badges therefore update first, and _mainState changes
                        // last.
                        _mainState.value = model.result.toMainInfo().also { state ->
                            _detailState.value = UiState.Success(state)
                            val model2 = state.dongle
                            mainDongle.value = model2

                            // The main info carries no device alert, so the My menu badge is
                            // left as it was.
                            updateBadges(
                                model2.uncheckedShockCount,
                                state.uncheckedPointCount,
                            )
                        }

                        // A RUN_APP request leaves the progress indicator on after success. Every
                        // other reqType hides it before onSuccess runs.
                        if (reqType != MainRequestType.RUN_APP.code) {
                            setProgressState(false)
                        }
                        onSuccess?.invoke()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(
                            LoginState2.DuplicatedLogin,
                        )
                    }
                    else -> {
                        val errorMsg = response.data.message

                        emitEvent(
                            LoginState2.ServerError(LabelText.Text(
                                    errorMsg.ifEmpty {
                                        "error: ${response.data.code}"
                                    }
                                )
                            ),
                        )
                        setProgressState(false)
                    }
                }
            }

            is ApiFailure, null -> {
                // fetchResult can also return null, which is handled the same way as a transport
                // failure.
                handleRequestFailure(true)
            }
        }
    }

    fun getMainState(): MainInfo? = mainState.value

    fun getPassInfo(): MyMenuInfo? = commandState.value

    val pointFilterType: PointFilterType? get() = _filter.value

    val mainUiState: PopupState get() = _currentPopup.value

    val currentNavigation: FlowEvent? get() = _navigationState.value

    fun getSubScriptionState(): StateFlow<PointHistorySortOption> = _sortOption
    val menuItemsFlow: StateFlow<UiState<List<DongleInfoData>>> get() = _dongleListResult

    /**
     * Loads the stored settings for folderName, passing null through to loadSettings, and sends
     * them unchanged to modifySettings. On "0000" the progress indicator is only hidden; this
     * method takes no callback.
     */
    fun requestModifySettings(
        folderName: String? = null,
        appConfigManager: SettingsStore
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val jsonData = appConfigManager.loadSettings(folderName)
            val requestFlow = homeRepository.modifySettings(jsonData)

            when (requestFlow) {
                is ApiResultSuccess -> {
                    val error = requestFlow.data
                    when (error.code) {
                        "0000" -> setProgressState(false)
                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }
                        else -> {
                            val message = error.message.ifEmpty { "error: ${error.code}" }
                            emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiFailure -> handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Current wallet from _uiState, or null while it isn't Success. requestReceivePoint needs it,
     * and requestWallet merges new pages into it.
     */
    fun getCurrentDongle(): WalletInfo? = (_uiState.value as? UiState.Success)?.data

    /**
     * requestDongleList and requestCharge each start their own coroutine in viewModelScope and
     * return at once. The two requests therefore run side by side, and their results can arrive in
     * either order.
     */
    fun requestMyBlackboxData(uuid: String, chargeCode: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            requestDongleList { }
            // the screen's remote settings: the charge answer of the dash cam (RemoteInfo)
            requestCharge(uuid, chargeCode) { it?.let(::setRemoteInfo) }
        }
    }

    fun requestMyMenu(uuid: String?, callback: ((MyMenuInfo) -> Unit)? = null): Job {
        return viewModelScope.launch {
            command.value = null
            // The indicator is turned on only when _visibilityState is false. The "0000" branch
            // below hides it either way.
            if (!_visibilityState.value) setProgressState(true)

            val requestFlow = homeRepository.getMyMenu(uuid)

            when (requestFlow) {
                is ApiResultSuccess -> {
                    val error = requestFlow.data
                    when (error.code) {
                        "0000" -> {
                            val result = error as MyMenuResponse
                            val state = result.result.toDeviceState()
                            // _connectResult is set and the callback runs before command is set.
                            // observeCommands collectors therefore see the new info after the
                            // callback has returned.
                            _connectResult.value = UiState.Success(state)
                            callback?.invoke(state)
                            command.value = state
                            setProgressState(false)
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            val message = error.message.ifEmpty { "error: ${error.code}" }
                            emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiFailure -> handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * Requests the parking history with the fixed type "T". It passes on only the last entry,
     * converted by toPlaceItem, or null when the list is empty.
     */
    fun requestParkingLastOne(
        uuid: String,
        callback: (ParkingHistoryInfo?) -> Unit
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)
            val request = ParkingHistoryRequest(uuid, "T")
            val requestFlow = historyRepository.queryEvents(request)

            when (requestFlow) {
                is ApiResultSuccess -> {
                    val error = requestFlow.data
                    when (error.code) {
                        "0000" -> {
                            val result = error as ParkingHistoryResponse
                            setProgressState(false)
                            val historiesList = result.result.histories
                            callback(historiesList.lastOrNull()?.toPlaceItem())
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(LoginState2.DuplicatedLogin)
                        }

                        else -> {
                            val message = error.message.ifEmpty { "error: ${error.code}" }
                            emitEvent(LoginState2.ServerError(LabelText.Text(message)))
                            setProgressState(false)
                        }
                    }
                }
                is ApiFailure -> handleRequestFailure(isShowToast = true)
            }
        }
    }

    /**
     * onResult runs only for an ApiResultSuccess result. On ApiFailure the failure handler runs and
     * onResult is never called.
     */
    fun requestCharge(uuid: String, chargeCode: String, onResult: (RemoteInfo?) -> Unit): Job =
        viewModelScope.launch {
            setProgressState(true)

            val result = locationRepository.charge(RemoteChargeRequest(uuid, chargeCode))
            // Within a success result, only "0000" calls onResult. "2401" and other codes end
            // without calling it.
            if (result is ApiResultSuccess) {
                val response = result.data
                when (response.code) {
                    "0000" -> {
                        setProgressState(false)
                        onResult(response.result.toRemoteInfo())
                    }
                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val msg = response.message.ifEmpty { "error: ${response.code}" }
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }
            if (result is ApiFailure) {
                handleRequestFailure(true)
            }
        }

    /**
     * onResult(false) reports that the command was accepted. onResult(true) comes from the
     * fallback for codes other than "0000" and "2401".
     */
    fun requestRemoteCommand(uuid: String, command: RemoteCommand, waitingMessage: String, onResult: (error: Boolean) -> Unit): Job =
        viewModelScope.launch {
            setProgressState(true)

            // returns true when the error needs no further message
            val fallback: (ErrorDetails) -> Boolean = {
                onResult(true)
                false
            }
            val result = locationRepository.sendRemoteCommand(RemoteCommandRequest(uuid, command.code))
            if (result is ApiResultSuccess) {
                val response = result.data
                val code = response.code
                if (code == "0000") {
                    // A blocking command keeps the indicator on with waitingMessage and marks
                    // isWaitingResponse. Both stay in place until finishWaitingResponse is called.
                    if (command.isBlocking) {
                        setProgressState(true, waitingMessage)
                        isWaitingResponse = true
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
                    emitEvent(state = LoginState2.ServerError(message = LabelText.Text(text)))
                    setProgressState(false)
                }
            }
            if (result is ApiFailure) {
                handleRequestFailure(true)
            }
        }

    /**
     * onComplete receives the raw result code in every server-code case except "2401". On a
     * transport failure it is not called.
     */
    fun requestRecommenderCode(uuid: String, recommenderCode: String, onComplete: (String) -> Unit): Job =
        viewModelScope.launch {
            setProgressState(true)

            // returns true when the error needs no further message
            val fallback: (ErrorDetails) -> Boolean = { error ->
                setProgressState(false)
                onComplete(error.code)
                true
            }
            val result = mapRepository.registerMember(RecommenderCodeRequest(recommenderCode, uuid))
            if (result is ApiResultSuccess) {
                val response = result.data
                val code = response.code
                if (code == "0000") {
                    setProgressState(false)
                    // onComplete gets "0000" on success, the same callback that receives the
                    // refusal's code (e.g. "6001") on failure.
                    onComplete(response.code)
                } else if (code == "2401") {
                    setProgressState(false)
                    emitEvent(state = LoginState2.DuplicatedLogin)
                } else if (fallback(response)) {
                    setProgressState(false)
                } else {
                    val message = response.message
                    val text = if (message.isEmpty()) "error: $code" else message
                    emitEvent(state = LoginState2.ServerError(message = LabelText.Text(text)))
                    setProgressState(false)
                }
            }
            if (result is ApiFailure) {
                handleRequestFailure(true)
            }
        }

    fun requestReceivePoint(pointNo: Int, onResult: (String?) -> Unit): Job =
        viewModelScope.launch {
            // Without a loaded wallet the method returns before any request is made, and neither
            // progress nor onResult is touched.
            val dongleInfo = getCurrentDongle() ?: return@launch
            setProgressState(true)

            // returns true when the error needs no further message
            val fallback: (ErrorDetails) -> Boolean = {
                onResult(it.code)
                false
            }
            val result = notificationRepository.receivePoint(WalletPointRequest(pointNo.toString()))
            if (result is ApiResultSuccess) {
                val response = result.data
                val code = response.code
                if (code == "0000") {
                    setProgressState(false)
                    // Only the current point of the wallet read before the request changes. A
                    // response point of "1500" stores 1500, while one that does not parse as an
                    // Int keeps the previous value.
                    _uiState.value = UiState.Success(
                        data = dongleInfo.copy(userPointInfo = dongleInfo.userPointInfo.copy(
                            currentPoint = response.point.toIntOrNull() ?: dongleInfo.userPointInfo.currentPoint))
                    )
                    onResult(response.code)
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
            if (result is ApiFailure) {
                handleRequestFailure(true)
            }
        }

    fun observePoints(): Flow<MainInfo> = _mainState.filterNotNull()

    fun getResultState(): StateFlow<UiState<MainInfo>> = _statePoints

    fun observeCommands(): Flow<MyMenuInfo?> = command.filterNotNull()

    fun getHistoryListState(): StateFlow<UiState<HistoryPage>> = _historyList.asStateFlow()

    fun getStatusState(): StateFlow<UiState<RemoteInfo>> = _statusState.asStateFlow()

    fun selectedFlow(): Flow<PopupInfo> = currentPopup.filterNotNull()

    /**
     * Calls pointRepository.revoke with no arguments and runs onSuccess only on "0000". Any other
     * kind of ApiResponse ends in the empty else branch.
     */
    fun requestRevokeInaviPoint(
        onSuccess: () -> Unit
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)

            when (
                val response =
                    pointRepository.revoke()
            ) {
                is ApiResultSuccess<*> -> {
                    // Any success result is read as a ErrorDetails so its code and message can be
                    // checked before the data is used.
                    val data = response.data as ErrorDetails
                    val code = data.code

                    if (code == "0000") {
                        setProgressState(false)
                        onSuccess()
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

                is ApiFailure -> handleRequestFailure(true)
                else -> {}
            }
        }
    }

    /**
     * seq holds the logIds to delete. On "0000" the cached page is updated locally, without
     * fetching the history again.
     */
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
                    historyRepository.sendCommand(bodyData)
            ) {
                is ApiResultSuccess<*> -> {
                    val data = response.data as ErrorDetails
                    val code = data.code

                    if (code == "0000") {
                        setProgressState(false)

                        val current = _historyList.value as? UiState.Success<HistoryPage>
                        val list = current?.data

                        // Drop the removed entries from the cached history page
                        list?.let {
                            // Example: logIds a, b and c with seq [b] leave a and c. When
                            // _historyList isn't Success, nothing is cached, and onSuccess still
                            // runs.
                            val newList = it.items.toMutableList().apply {
                                removeAll { item -> item.logId in seq }
                            }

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

                is ApiFailure -> handleRequestFailure(true)
                else -> {}
            }
        }
    }

    /**
     * Emits the popup list of the first non-null main info once, then completes. A null popupList
     * becomes an empty list.
     */
    fun takeFirstList(): Flow<List<PopupInfo>> = observePoints().map { it?.popupList.orEmpty() }.take(1)

    /**
     * Exposes _detail typed as a read-only StateFlow. This cast always succeeds, because
     * MutableStateFlow is a StateFlow.
     */
    val getDetailState = _detail as StateFlow<UiState<RemoteInfo>>


    /**
     * Sends uuid and seq in a RemotePlayRequest through sendNotice. Only the callback on "0000"
     * follows; no state changes here.
     */
    fun requestRemotePlay(
        uuid: String,
        seq: String,
        onSuccess: (() -> Unit)? = null
    ): Job {
        return viewModelScope.launch {
            setProgressState(true)

            val bodyData = RemotePlayRequest(uuid, seq)

            when (
                val response =
                    historyRepository.sendNotice(bodyData)
            ) {
                is ApiResultSuccess<*> -> {
                    val data = response.data as ErrorDetails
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

                is ApiFailure -> handleRequestFailure(true)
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
                    historyRepository.fetchHistory(uuid)
            ) {
                is ApiResultSuccess<*> -> {
                    val data = response.data as ErrorDetails
                    val code = data.code

                    if (code == "0000") {
                        val history = data as ShockHistoryResponse
                        // The whole cached page is replaced by the converted snapshots, so entries
                        // removed earlier do not come back unless the server sends them again.
                        _historyList.value = UiState.Success(HistoryPage(history.result.snapshots.map { it.toWaypoint() }))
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

                is ApiFailure -> handleRequestFailure(true)
                else -> {}
            }
        }
    }

    fun requestTermsAgree(type: String, onSuccess: (String) -> Unit) = viewModelScope.launch {
        // A top-level entry of dongleSubList wins over a sub term with the same division.
        val termsInfo = dongleSubList.firstOrNull { it.division == type }

        val subTerms = dongleSubList.flatMap { it.subTerms }
        val subTermsInfo = subTerms.firstOrNull { it.division == type }

        // When the division is found nowhere, the method returns before the progress indicator is
        // shown. The id and the title are each resolved by the same top-level then sub term order.
        val findTermsId = termsInfo?.id ?: subTermsInfo?.id ?: return@launch
        val findTermsTitle = termsInfo?.title ?: subTermsInfo?.title ?: return@launch

        val find = TermsAgreeRequest.Terms(
            termsId = findTermsId,
            termsYn = "Y"
        )
        val param = TermsAgreeRequest(
            termsList = listOf(find)
        )
        // Progress starts only after the terms are found, so a failed lookup leaves the screen
        // unchanged.
        setProgressState(true)
        when (val result = mapRepository.fetchMemberDetail(param)) {
            is ApiResultSuccess -> {
                when (result.data.code) {
                    "0000" -> {
                        (result.data as TermsAgreeResponse).run {
                            setProgressState(false)
                            onSuccess.invoke(findTermsTitle)
                        }
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = result.data.message.ifEmpty { "error: ${result.data.code}" }
                        emit(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
            else -> {}
        }
    }


    fun getFilterState(): StateFlow<PointFilterType> = _filter.asStateFlow()


    fun requestTermsLookUp(onSuccess: (List<TermsInfo.Terms>) -> Unit) = viewModelScope.launch {
        setProgressState(true)
        when (val result = mapRepository.getTerms()) {
            is ApiResultSuccess -> {
                when (result.data.code) {
                    "0000" -> {
                        setProgressState(false)
                        (result.data as TermsResponse).run {
                            val iterator = this.result.toTermsInfo().termsList
                            onSuccess.invoke(iterator)
                            // dongleSubList is assigned only after onSuccess returns.
                            dongleSubList = iterator
                        }
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = result.data.message.ifEmpty { "error: ${result.data.code}" }
                        emit(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
            else -> {}
        }
    }


    fun getSortOptionState(): StateFlow<PointHistorySortOption> = _sortOption.asStateFlow()


    fun requestWallet(uuid: String, filter: PointFilterType, sortOpt: PointHistorySortOption
    ) = viewModelScope.launch {
        setProgressState(true)
        when (val result = notificationRepository.getWallet(uuid, filter, sortOpt)) {
            is ApiResultSuccess -> {
                when (result.data.code) {
                    "0000" -> {
                        (result.data as WalletResponse).run {
                            setProgressState(false)
                            val searchResult = this.result.toDomain(filter, sortOpt)
                            // With the same filter and sort as the wallet already shown, the new
                            // page is added to it. Example: the held rewardIds 1 and 2 plus new 2
                            // and 3 give 1, 2, 3, with entry 2 kept from the held list. A changed
                            // filter or sort, or no wallet yet, replaces it.
                            getCurrentDongle()?.let { previous ->
                                if (filter == previous.earnedPointFilter && sortOpt == previous.earnedPointSortOpt) {
                                    val mergedHistory = (previous.earnedPointHistoryList + searchResult.earnedPointHistoryList)
                                        .distinctBy { it.rewardId }
                                    _uiState.value = UiState.Success(
                                        searchResult.copy(earnedPointHistoryList = mergedHistory)
                                    )
                                } else {
                                    _uiState.value = UiState.Success(searchResult)
                                }
                            } ?: run {
                                _uiState.value = UiState.Success(searchResult)
                            }
                        }
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = result.data.message.ifEmpty { "error: ${result.data.code}" }
                        emit(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            is ApiFailure -> handleRequestFailure(true)
            else -> {}
        }
    }


    fun getWalletCountState(): StateFlow<UiState<Int>> = countState.asStateFlow()

    fun setAlertView(boolean: Boolean) {
        _alertInfo.value = boolean
    }

    fun requestWalletDetailEarned(
        uuid: String,
        filter: PointFilterType,
        sortOpt: PointHistorySortOption
    ): Job = viewModelScope.launch {
        // Needs a loaded detail with at least one item. Otherwise no further page is requested.
        val lastItem = latestWalletItem() ?: return@launch
        // The last item's date, point, type and id are sent as the page cursor.
        val response = repository.requestWalletDetailEarned(
            uuid,
            filter,
            sortOpt,
            lastItem.date,
            lastItem.point.toString(),
            lastItem.type,
            id = lastItem.id.toString()
        )
        if (response is ApiResultSuccess) {
            val body = response.data
            val code = body.code
            if (code == "0000") {
                val earned = body.result.toWalletEarned()
                val current = currentWalletDetail()?.items ?: emptyList()
                // Append the next page, keeping the first entry for each id
                val merged = (current + earned.items).distinctBy { it.id }
                // Example: the held ids 5 and 6 with earned 6 and 7 give 5, 6, 7. The copy is
                // built from _uiState2 as it is read again now, and nothing is written if it is no
                // longer Success.
                currentWalletDetail()?.copy(items = merged, hasNext = earned.hasNext)?.let {
                    _uiState2.value = UiState.Success(it)
                }
            } else if (code == "2401") {
                showLoading(false)
                emitEvent(LoginState2.DuplicatedLogin)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                emitEvent(LoginState2.ServerError(LabelText.Text(text)))
                showLoading(false)
            }
        }
        if (response is ApiFailure) {
            onNetworkError(true)
        }
    }

    fun requestWalletDrivingTrace(uuid: String, drivingId: String): Job = viewModelScope.launch {
        val trace = _drivingTrace.value
        // A Success that has no data gives "" as the current id.
        val currentId = if (trace is UiState.Success) trace.data?.drivingId ?: "" else ""
        // The requested trace is already shown
        if (drivingId == currentId) return@launch
        // Stays true while a trace request is in flight. It is cleared when the request ends.
        _drivingState.value = true
        val request = WalletDrivingTraceRequest(uuid, drivingId)
        // Clears the driving state and returns false, so any other code also emits the server
        // message.
        val fallback: (ErrorDetails) -> Boolean = {
            _drivingState.value = false
            false
        }
        val response = repository.requestWalletDrivingTrace(request)
        if (response is ApiResultSuccess) {
            val body = response.data
            val code = body.code
            if (code == "0000") {
                // A coordinate string that does not parse becomes 0.0, so a point with "37.1" and
                // an unreadable lng is stored as (37.1, 0.0).
                val points = body.result.locTraces.map {
                    LatLng(it.lat.toDoubleOrNull() ?: 0.0, it.lng.toDoubleOrNull() ?: 0.0)
                }
                _drivingTrace.value = UiState.Success(WalletDrivingTrace(drivingId, points))
                _drivingState.value = false
            } else if (code == "2401") {
                _drivingState.value = false
                showLoading(false)
                emitEvent(LoginState2.DuplicatedLogin)
            } else if (fallback(body)) {
                showLoading(false)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                emitEvent(LoginState2.ServerError(LabelText.Text(text)))
                showLoading(false)
            }
        }
        if (response is ApiFailure) {
            _drivingState.value = false
            onNetworkError(true)
        }
    }

    fun requestWalletStart(onSuccess: () -> Unit): Job = viewModelScope.launch {
        showLoading(true)
        val response = repository.requestWalletStart()
        if (response is ApiResultSuccess) {
            val body = response.data
            val code = body.code
            if (code == "0000") {
                showLoading(false)
                onSuccess()
            } else if (code == "2401") {
                showLoading(false)
                emitEvent(LoginState2.DuplicatedLogin)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                emitEvent(LoginState2.ServerError(LabelText.Text(text)))
                showLoading(false)
            }
        }
        if (response is ApiFailure) {
            onNetworkError(true)
        }
    }

    /**
     * Resets the wallet and the earned detail together, so the next requestWallet replaces the
     * wallet instead of merging into it.
     */
    fun clearWallet() {
        _uiState.value = UiState.Idle
        _uiState2.value = UiState.Idle
    }

    fun updateDongleList(dongleList: List<DongleInfoData>, currentUuid: String?) {
        // The current dongle goes first
        val list = if (currentUuid != null) {
            // Sorting by a Boolean in descending order puts true first, and the sort is stable.
            // Example: A, B, C with current B gives B, A, C.
            dongleList.sortedByDescending { it.uuid == currentUuid }
        } else {
            dongleList
        }
        this.dongleList.value = list
        // firmwareState is kept in step only while it holds a Success. Before requestConnected
        // succeeds, only dongleList changes.
        val board = firmwareState.value
        if (board is UiState.Success) {
            board.data?.let {
                firmwareState.value = UiState.Success(it.copy(dongleList = list))
            }
        }
    }

    /**
     * Badges, firmwareState, _historyList, _drivingTrace and shownPopupIds are not reset here.
     */
    fun resetState() {
        showLoading(false)
        dongleList.value = null
        _mainState.value = null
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
        selectedTab = index
    }

    /**
     * True when there are no registered uuids or no device statuses yet,
     * or when a device status carries a uuid that is not registered.
     */
    fun needsDeviceListUpdate(): Boolean {
        val uuidList = _mainState.value?.dongleCtnList ?: emptyList()
        if (uuidList.isEmpty()) {
            return true
        }
        val statusUuids = _deviceStatusList.value?.map { it.ctn } ?: emptyList()
        if (statusUuids.isEmpty()) {
            return true
        }
        // Example: uuids a and b with statuses b and c give the set a, b, c. Its size of 3 is not
        // 2, so the result is true. Duplicate registered uuids also shrink the set, so a, a with
        // status a returns true.
        val merged = uuidList.toMutableSet()
        merged.addAll(statusUuids)
        return merged.size != uuidList.size
    }

    /**
     * Showing the list empties the statuses, so needsDeviceListUpdate returns true until new
     * statuses are stored.
     */
    fun setDeviceListVisible(isVisible: Boolean) {
        _isDeviceListVisible.value = isVisible
        if (isVisible) {
            _deviceStatusList.value = emptyList()
        }
    }

    fun setTooltipVisible(tooltip: RewardTooltip, isVisible: Boolean) {
        if (!isVisible) {
            hideTooltip(tooltip)
            return
        }
        // A copy is changed and stored so that the StateFlow receives a new set.
        val tooltips = _visibleTooltips.value.toMutableSet()
        tooltips.add(tooltip)
        _visibleTooltips.value = tooltips
    }

    /**
     * When isClearUiState is true, clearUiState runs before the filter changes, so collectors
     * never see the old data paired with the new filter.
     */
    fun setRewardFilter(filter: PointFilterType, isClearUiState: Boolean) {
        if (isClearUiState) {
            clearUiState()
        }
        _filter.value = filter
    }

    fun dismissAlertDialog() {
        _showAlertDialog.value = false
    }

    /**
     * Same order as setRewardFilter: the UI state is cleared first, then the sort option changes.
     */
    fun setSortOption(sortOpt: PointHistorySortOption, isClearUiState: Boolean) {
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
        // duration is truncated to whole milliseconds, so 1500.9 waits 1500 ms. Clearing the
        // ViewModel cancels the scope, which skips the reset to Idle.
        delay(duration.toLong())
        _walletReceivedPoint.value = UiState.Idle
    }

    fun dismissBottomSheet() {
        _showBottomSheet.value = false
    }

    /**
     * Pairs with a blocking requestRemoteCommand. Only a timeout hides the progress indicator
     * here; otherwise the wait flag is cleared and the indicator is left as it was.
     */
    fun finishWaitingResponse(isTimeout: Boolean) {
        isWaitingResponse = false
        if (isTimeout) {
            showLoading(false)
        }
    }

    // Keeps only event items whose hide-until time (keyed by idxValue) has passed
    fun showEventPopup(showEventPopupList: HashMap<String, Long>, onComplete: (() -> Unit)?) {
        val eventPopupInfo = getMainState()?.eventPopupInfo
        val itemList = eventPopupInfo?.itemList?.filterTo(ArrayList()) { item ->
            val key = item.idxValue.toString()
            // An item stays hidden while now is at or before its stored time. Example: a stored
            // 1000 hides it at 900 and shows it at 1100, and an item with no stored key is always
            // kept.
            !(showEventPopupList.containsKey(key) &&
                Calendar.getInstance().timeInMillis <= (showEventPopupList[key] ?: 0L))
        }
        // onComplete runs only when no event popup is posted, so the caller continues right away
        // only in that case.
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
        onFailure: ((ApiFailure) -> Unit)? = null
    ): Job = viewModelScope.launch {
        showLoading(true)
        val response = deviceRepository.sendRequest(ReviewRequest(uuid, isPositive, content))
        // Progress is hidden before the result is looked at. The response code is not checked, so
        // any success result calls onSuccess.
        showLoading(false)
        when (response) {
            is ApiResultSuccess -> onSuccess?.invoke()
            is ApiFailure -> onFailure?.invoke(response)
            else -> {}
        }
    }

    /**
     * The car info is replaced only when it already holds a Success. In every other state the call
     * does nothing.
     */
    fun updateCarPartInfo(carPartInfo: CarPartInfo) {
        (_carInfo.value as? UiState.Success)?.data ?: return
        _carInfo.value = UiState.Success(carPartInfo)
    }

    /**
     * Passing null makes showNextPopup choose from the popup list of the current main info.
     */
    fun showPopup(showPopupList: HashMap<String, Long>, onComplete: (() -> Unit)?) {
        showNextPopup(null, showPopupList, onComplete)
    }

    fun updateRewardStatus(rewardId: Int, newStatus: RewardStatus) {
        val rewardInfo = getRewardInfo() ?: return
        val rewards = rewardInfo.earnedPointHistoryList
        val index = rewards.indexOfFirst { it.rewardId == rewardId }
        // A missing rewardId gives an index of -1, getOrNull returns null, and the wallet is left
        // unchanged.
        val reward = rewards.getOrNull(index) ?: return
        // The status is stored as the enum constant's name string.
        val updated = reward.copy(status = newStatus.name)
        val newRewards = rewards.toMutableList()
        newRewards[index] = updated
        // Writes the copy with the one entry replaced back into the shared wallet flow, so
        // walletState collectors see the change.
        _rewardInfo.value = UiState.Success(rewardInfo.copy(earnedPointHistoryList = newRewards))
    }

    fun requestApproveFms(isApprove: Boolean, onSuccess: (() -> Unit)?): Job = viewModelScope.launch {
        showLoading(true)
        // Approve sends CREATE and refuse sends DELETE.
        val request = CrudRequest(if (isApprove) CrudRequestType.CREATE else CrudRequestType.DELETE)
        val response = mapRepository.postRequest(request)
        if (response is ApiResultSuccess) {
            val body = response.data
            val code = body.code
            if (code == "0000") {
                showLoading(false)
                onSuccess?.invoke()
            } else if (code == "2401") {
                showLoading(false)
                emitUiEvent(LoginState2.DuplicatedLogin)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                // Server errors here go to a toast through showToast instead of a ServerError
                // event.
                showToast(text)
                showLoading(false)
            }
        }
        if (response is ApiFailure) {
            handleNetworkFailure(true)
        }
    }

    // Emits the first popup not yet shown whose hide-until time (keyed by popupId) has passed
    fun showNextPopup(
        newPopupList: List<PopupInfo>?,
        showPopupList: HashMap<String, Long>,
        onComplete: (() -> Unit)?
    ) {
        // A given list takes the place of the main info's list. When both are absent the method
        // returns without touching currentPopup or calling onComplete.
        val popupList = newPopupList ?: getMainState()?.popupList ?: return
        val nextPopup = popupList
            .filter { !shownPopupIds.contains(it.getKey()) }
            .firstOrNull { popup ->
                val key = popup.getKey()
                // A popup shows when it has no stored key or when now is past its stored time,
                // which is the same rule showEventPopup applies. Popups already shown in this
                // session are skipped first.
                !showPopupList.containsKey(key) ||
                    Calendar.getInstance().timeInMillis > (showPopupList[key] ?: 0L)
            }
        if (nextPopup != null) {
            // Recording the key means a later call moves on to the next popup instead of repeating
            // this one.
            shownPopupIds.add(nextPopup.getKey())
        }
        // onComplete runs before currentPopup is set to null, and only when nothing is left to
        // show.
        if (nextPopup == null && onComplete != null) {
            onComplete.invoke()
        }
        currentPopup.value = nextPopup
    }

    /**
     * Only a failure is acted on. A success result, including its code, is ignored, and no
     * progress indicator is shown.
     */
    fun requestDeviceStatus(uuid: String): Job = viewModelScope.launch {
        val response = deviceRepository.getDeviceStatus(uuid)
        if (response is ApiFailure) {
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
        if (response is ApiResultSuccess) {
            val body = response.data
            val code = body.code
            if (code == "0000") {
                showLoading(false)
                onSuccess?.invoke()
            } else if (code == "2401") {
                showLoading(false)
                emitUiEvent(LoginState2.DuplicatedLogin)
            } else {
                val message = body.message
                val text = if (message.isEmpty()) "error: $code" else message
                showToast(text)
                showLoading(false)
            }
        }
        if (response is ApiFailure) {
            handleNetworkFailure(true)
        }
    }

    /**
     * Clearing the main info also leaves showPopup and showEventPopup with no list to choose from.
     */
    fun clearMainInfo() {
        _mainState.value = null
    }

    fun clearConnectResult() {
        _connectResult.value = UiState.Idle
    }

    fun requestChauffeurUrl(
        uuid: String,
        dongleLat: Double,
        dongleLng: Double,
        onResult: (String) -> Unit
    ) = viewModelScope.launch {
        setProgressState(true)

        // Coordinates are sent as Double.toString strings.
        val request = WebPageUrlRequest(
            uuid = uuid,
            dongleLat = dongleLat.toString(),
            dongleLng = dongleLng.toString()
        )
        val response = alarmRepository.fetchWebPageUrl(request)

        when (response) {
            is ApiResultSuccess -> {
                val data = response.data
                // "0000": success, "2401": duplicated login
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)
                        // The body is cast to WebPageUrlResponse only after its code is "0000".
                        onResult((data as WebPageUrlResponse).url)
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(
                                    data.message.ifEmpty {
                                        "error: ${data.code}"
                                    }
                                )
                            )
                        )
                        setProgressState(false)
                    }
                }
            }

            // 네트워크 에러, 서버 에러 등
            is ApiFailure -> handleRequestFailure(true)
        }
    }

    /**
     * Resets _uiState, which is the same flow walletState and getCurrentDongle read.
     */
    fun clearChauffeurResult() {
        _uiState.value = UiState.Idle
    }

    fun requestConnected(uuid: String, onSuccess: () -> Unit) = viewModelScope.launch {
        setProgressState(true)
        val response = userRepository.fetchItem(uuid = uuid)
        when (response) {
            is ApiResultSuccess -> {

                val data = response.data
                // "0000": success, "2401": duplicated login
                when (data.code) {
                    "0000" -> {
                        setProgressState(false)

                        val info = (data as ConnectedResponse).result.toDomain()
                        // firmwareState is set before updateDongleList, so that call sees a
                        // Success and copies the list, with uuid's dongle first, into it.
                        firmwareState.value = UiState.Success(info)
                        updateBadges(
                            shockCount = info.shockCnt,
                            pointCnt = info.pointCnt
                        )
                        updateDongleList(info.dongles, uuid)
                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)

                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        emitEvent(
                            LoginState2.ServerError(
                                LabelText.Text(
                                    data.message.ifEmpty {
                                        "error: ${data.code}"
                                    }
                                )
                            )
                        )
                        setProgressState(false)
                    }
                }
            }

            is ApiFailure -> handleRequestFailure(true)
        }
    }

    /**
     * A popup goes to the shared popup state that the screens collect (popups are the only
     * events sent this way).
     */
    fun sendEvent(event: UiEvent) {
        // Events that are not PopupState are dropped.
        if (event is PopupState) setPopupState(event)
    }

    /**
     * Posts a given PopupState directly instead of choosing from the main info's popup list.
     */
    fun showPopup(popup: PopupState) = setPopupState(popup)

    fun showTooltip(tooltip: TooltipUiState) = setScreenState(tooltip)

    fun hideTooltip() = clearScreenState()

    /** The tab badges MainActivity's bottom bar shows, as updateBadges sets them from the main info. */
    val shockHistoryBadge: StateFlow<Boolean> get() = isLoading

    /**
     * Aliases of the badge flows, so screens never see the backing names.
     */
    val walletBadge: StateFlow<Boolean> get() = showGuideDialog

    val myMenuBadge: StateFlow<Boolean> get() = deviceAlertVisible

    /** Entering a tab clears its badge. */
    fun clearShockHistoryBadge() {
        // Clearing a badge leaves the underlying counts alone, and the next updateBadges call can
        // set the badge again.
        isLoading.value = false
    }

    fun clearWalletBadge() {
        showGuideDialog.value = false
    }

    fun clearMyMenuBadge() {
        deviceAlertVisible.value = false
    }

    /**
     * Null unless _uiState2 holds a Success with data.
     */
    private fun currentWalletDetail(): WalletDetail? = (_uiState2.value as? UiState.Success)?.data

    /**
     * Reads _uiState through _rewardInfo, and is null unless it holds a Success.
     */
    private fun getRewardInfo(): WalletInfo? = (_rewardInfo.value as? UiState.Success)?.data

    /** A received point whose animation was not shown yet; the wallet tab replays it on resume. */
    private var pointToReplay = 0

    // The names the wallet tab (WalletFragment) calls these members by.
    fun w0() { _drivingTrace.value = UiState.Idle }
    fun E1(onSuccess: (OfferWallInfo) -> Unit, onTermsAgree: () -> Unit) = requestGoOfferWall(onSuccess, onTermsAgree)
    /**
     * J0 returns getCurrentDongle's wallet, which is null unless _uiState is Success.
     */
    fun J0() = getCurrentDongle()
    fun K0() = _filter.value
    fun L0() = _sortOption.value
    fun L(message: String) = showToast(message)
    /**
     * N1 passes its rewardId on as the pointNo of requestReceivePoint.
     */
    fun N1(rewardId: Int, onResult: (String?) -> Unit) = requestReceivePoint(rewardId, onResult)
    /**
     * W0 reads pointToReplay and g2 sets it. No other member of this class touches it.
     */
    fun W0() = pointToReplay
    fun Z0(): StateFlow<UiState<WalletDrivingTrace>> = _drivingTrace.asStateFlow()
    fun a1() = getFilterState()
    fun b1() = getSortOptionState()
    fun c1(): StateFlow<UiState<Int>> = _walletReceivedPoint.asStateFlow()
    fun d1() = walletState
    fun e1(): StateFlow<Set<RewardTooltip>> = _visibleTooltips.asStateFlow()
    fun e2(onSuccess: () -> Unit) = requestWalletStart(onSuccess)
    fun g2(point: Int) { pointToReplay = point }
    fun i1() = loading
    fun l2(filter: PointFilterType, isClearUiState: Boolean) = setRewardFilter(filter, isClearUiState)
    /**
     * n2 defaults isClearUiState to true, while setSortOption takes it with no default.
     */
    fun n2(sortOpt: PointHistorySortOption, isClearUiState: Boolean = true) = setSortOption(sortOpt, isClearUiState)
    fun p2(point: Int, duration: Float) = setWalletReceivedPoint(point, duration)
    /**
     * s2 forwards to updateRewardStatus, which changes the shared wallet flow in place.
     */
    fun s2(rewardId: Int, newStatus: RewardStatus) = updateRewardStatus(rewardId, newStatus)

    // The name MainActivity's requestUserSync calls: the member's data held for the menu is loaded again.
    fun I1(uuid: String?, memberId: String) = requestMyMenu(uuid)
}

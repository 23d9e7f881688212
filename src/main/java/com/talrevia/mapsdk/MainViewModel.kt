package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import com.skydoves.sandwich.onFailure
import com.skydoves.sandwich.onSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel : BaseViewModel() {

    private var pendingCount = 0
    private var hasPendingUpdate = false

    private val badgeCount = MutableStateFlow(0)

    private val loadingState = MutableStateFlow(false)

    private val showToastState = MutableStateFlow(false)

    private val uiState2 = MutableStateFlow<MainDongleInfo?>(null)

    private val dongleListResult = MutableStateFlow<UiState<List<DongleInfoData>>>(UiState.Idle)

    private val boardState = MutableStateFlow<UiState<RemoteInfo>>(UiState.Idle)

    private val dongles = MutableStateFlow<List<DongleInfoData>?>(null)

    private val state = MutableStateFlow<MainInfo?>(null)
    private val registerState = MutableStateFlow<UiState<MainInfo>>(UiState.Idle)

    private val currentPopup = MutableStateFlow<PopupInfo?>(null)

    private val popupState = MutableStateFlow<PopupState>(PopupState.None)

    private val isLoading = MutableStateFlow(false)

    private val pointListResult = MutableStateFlow<UiState<HistoryPage>>(UiState.Idle)

    private val firmwareState = MutableStateFlow<UiState<ConnectedInfo>>(UiState.Idle)

    private val deviceAlertVisible = MutableStateFlow(false)

    private val terminalSettingState = MutableStateFlow<MyMenuInfo?>(null)

    private val testPointResult = MutableStateFlow<UiState<MyMenuInfo>>(UiState.Idle)

    private val showGuideDialog = MutableStateFlow(false)

    private val discountResult = MutableStateFlow<UiState<WalletInfo>>(UiState.Idle)

    private val walletFilter = MutableStateFlow(WalletFilter.ALL)

    private val walletSortOption = MutableStateFlow(WalletSortOption.RECENTLY)

    private val walletCountResult = MutableStateFlow<UiState<Int>>(UiState.Idle)

    private val selectedItemTypes = MutableStateFlow<Set<WalletItemType>>(emptySet())

    private val walletResult = MutableStateFlow<UiState<WalletResult>>(UiState.Idle)

    private var idList: List<String> = ArrayList()

    private var contentItems: List<ContentResponse.Item> = emptyList()

    private fun updateBadges(
        shockCount: Int,
        pointCnt: Int,
        deviceAlert: Boolean? = null
    ) {
        // Negative counts show as a zero badge, and isLoading reads the raw value, so -3 gives a
        // badge of 0 with isLoading false.
        badgeCount.value = shockCount.coerceAtLeast(0)
        isLoading.value = shockCount > 0
        showGuideDialog.value = pointCnt > 0

        // A null deviceAlert leaves deviceAlertVisible as it was; only an explicit true or false
        // changes it.
        deviceAlert?.let {
            deviceAlertVisible.value = it
        }
    }

    /**
     * This is null when there is no wallet info, no item list, or an empty list.
     */
    private fun latestWalletItem(): WalletInfo.Item? =
        getWalletInfo()?.items?.lastOrNull()

    fun resetPopupType() {
        popupState.value = PopupState.None
    }

    fun requestDeviceChange(uuid:String, onSuccess: () -> Unit) = viewModelScope.launch {
        setProgressState(true)
        dongleRepository.changeDevice(SosMemberRequest(uuid))
            .onSuccess {
                val response = data
                when (response.code) {
                    "0000" -> {
                        // Progress is left on in this branch; turning it off is left to onSuccess
                        // or a later hideLoading call.
                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(UiEvent.DuplicatedLogin)
                    }

                    else -> {
                        // An empty server message falls back to the code, so code "9999" shows
                        // "error: 9999".
                        val msg = response.message.ifEmpty { "error: ${response.code}" }
                        emitEvent(UiEvent.ShowError(UiText.DynamicString(msg)))
                        setProgressState(false)
                    }
                }
            }
            .onFailure {
                handleRequestFailure(true)
            }
    }

    override fun handleRequestFailure(isShowToast: Boolean) {
        loadingState.value = false
        super.handleRequestFailure(isShowToast)
    }

    fun hideLoading() {
        setProgressState(false)
    }

    fun requestDongleList(onSuccess: (List<DongleInfoData>) -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            setProgressState(true)
            dongleRepository.getDongleList()
                .onSuccess {
                    val response = data
                    when (response.code) {
                        "0000" -> {

                            //서버로 부터 받은 도메인 DongleItem을 뷰에서 사용할 마커아이템으로 형변환
                            val converted = response.result.dongleList.map { it.toMarkerItem() }

                            // The list is stored before the callback runs, so the callback and
                            // flow observers see the same converted list.
                            updateDongleList(converted,null)

                            onSuccess(converted)
                            setProgressState(false)
                        }

                        "2401" -> {
                            setProgressState(false)
                            emitEvent(UiEvent.DuplicatedLogin)
                        }

                        else -> {
                            val msg = response.message.ifEmpty { "error: ${response.code}" }
                            emitEvent(UiEvent.ShowError(UiText.DynamicString(msg)))
                            setProgressState(false)
                        }
                    }
                }
                .onFailure {
                    handleRequestFailure(true)
                }
        }

    /**
     * Typed as a read-only Flow so outside code observes the badge without setting it.
     */
    val badge: Flow<Int>
        get() = badgeCount

}

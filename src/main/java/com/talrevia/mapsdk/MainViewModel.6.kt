/*
 * Sends terms-agreement, terms-lookup and wallet requests from coroutines in viewModelScope, and
 * exposes read-only views of the filter, sort option and wallet count state. Each request turns
 * progress on, awaits a repository call and branches on the response code: "0000" runs the success
 * path, "2401" emits DuplicatedLogin, and any other code emits a ServerError, while an s9.b result
 * goes to handleRequestFailure. The terms lookup caches its grouped list in dongleSubList, which
 * the agreement request searches, so the agreement sends nothing until a lookup has filled that
 * list. Wallet results either replace or extend pointStateFlow, depending on whether the filter
 * and sort match currentDongle.
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// This excerpt shows part of MainViewModel: the terms agreement and terms lookup requests,
// the wallet request, and the accessors for the filter, sort option and wallet count state.
// Members used here that are declared elsewhere in the class:
// var dongleSubList: List<TermsGroup.TermsItem>
// val mapRepository: MemberManagementClient
// val notificationRepository: PointRepository
// val pointStateFlow: MutableStateFlow<UiState<WalletInfo>>
// val currentDongle: WalletInfo?
// fun handleRequestFailure(isShowToast: Boolean)
class MainViewModel : BaseViewModel() {

    private var pendingCount: Int = 0
    private var hasPendingUpdate: Boolean = false

    private val loadingState = MutableStateFlow(false)
    private val mainUiState = MutableStateFlow(MainUiState())
    private val dongleListState = MutableStateFlow<UiState<List<DongleInfoData>>>(UiState.Uninitialized)
    private val detailState = MutableStateFlow<UiState<DetailInfo>>(UiState.Uninitialized)
    private val dongles = MutableStateFlow<List<DongleInfoData>>(emptyList())
    private val refreshState = MutableStateFlow(false)
    /**
     * Starts at ALL and is exposed read-only through getFilterState.
     */
    private val filter = MutableStateFlow(PointFilterType.ALL)
    /**
     * Starts at Latest and is exposed read-only through getSortOptionState.
     */
    private val sortOption = MutableStateFlow(PointHistorySortOption.Latest)
    private val countState = MutableStateFlow<UiState<Int>>(UiState.Uninitialized)


    fun requestTermsAgree(type: String, onSuccess: (String) -> Unit) = viewModelScope.launch {
        // A top-level match wins over a sub-term match, because the elvis chains below read
        // termsInfo first.
        val termsInfo = dongleSubList.firstOrNull { it.division == type }

        val subTerms = dongleSubList.flatMap { it.subTerms }
        val subTermsInfo = subTerms.firstOrNull { it.divisionName == type }

        // With no match in either list, the coroutine ends here before progress is switched on, so
        // nothing is sent and onSuccess is never called. An empty dongleSubList, as before any
        // lookup, always lands here.
        val findTermsId = termsInfo?.termId ?: subTermsInfo?.idValue ?: return@launch
        val findTermsTitle = termsInfo?.termTitle ?: subTermsInfo?.titleText ?: return@launch

        // Only the one matched term is sent, marked as agreed with "Y".
        val find = TermsAgreeRequest.Terms(
            termsId = findTermsId,
            termsYn = "Y"
        )
        val param = TermsAgreeRequest(
            termsList = listOf(find)
        )
        setProgressState(true)
        when (val result = mapRepository.fetchMemberDetail(param)) {
            is s9.c -> {
                when (result.e().code) {
                    "0000" -> {
                        (result.e() as TermsAgreeResponse).run {
                            // Progress is cleared before the callback runs, and the callback
                            // receives the title found above rather than anything from the
                            // response.
                            setProgressState(false)
                            onSuccess.invoke(findTermsTitle)
                        }
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // An empty server message falls back to the code, so code "1234" with an
                        // empty message shows "error: 1234".
                        val message = result.e().message.ifEmpty { "error: ${result.e().code}" }
                        emit(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            is s9.b -> handleRequestFailure(true)
            else -> {}
        }
    }


    fun getFilterState(): StateFlow<PointFilterType> = filter.asStateFlow()


    fun requestTermsLookUp(onSuccess: (List<TermsGroup.TermsItem>) -> Unit) = viewModelScope.launch {
        setProgressState(true)
        when (val result = mapRepository.getTerms()) {
            is s9.c -> {
                when (result.e().code) {
                    "0000" -> {
                        (result.e() as Terms).run {
                            setProgressState(false)
                            // Regroups the raw terms through toCategoryGroup. Despite its name,
                            // the value is the list of items that is handed to the caller and then
                            // cached.
                            val iterator = toCategoryGroup(terms).termsList
                            onSuccess.invoke(iterator)
                            // Assigned after onSuccess runs, so code inside the callback that
                            // reads dongleSubList still sees the previous list.
                            dongleSubList = iterator
                        }
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = result.e().message.ifEmpty { "error: ${result.e().code}" }
                        emit(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            is s9.b -> handleRequestFailure(true)
            else -> {}
        }
    }


    fun getSortOptionState(): StateFlow<PointHistorySortOption> = sortOption.asStateFlow()


    /**
     * The filter parameter shadows the filter property, so every filter in this body is the
     * argument, not the state flow.
     */
    fun requestWallet(uuid: String, filter: PointFilterType, sortOpt: PointHistorySortOption
    ) = viewModelScope.launch {
        setProgressState(true)
        when (val result = notificationRepository.getWallet(uuid, filter, sortOpt)) {
            is s9.c -> {
                when (result.e().code) {
                    "0000" -> {
                        (result.e() as WalletResponse).run {
                            setProgressState(false)
                            // Converts the response using the requested filter and sort option.
                            val searchResult = resultValue.toSearchResult(filter, sortOpt)
                            // When there is no currentDongle yet, the run branch below stores the
                            // new result unchanged.
                            currentDongle?.let { previous ->
                                if (filter == previous.filter && sortOpt == previous.earnedPointSortOpt) {
                                    // Matching filter and sort means the new history extends the
                                    // old one. Previous entries come first and distinctBy keeps
                                    // the first entry for each rewardId, so previous ids 1,2 plus
                                    // new ids 2,3 give 1,2,3, with entry 2 taken from the previous
                                    // list.
                                    val mergedHistory = (previous.earnedHistory + searchResult.earnedHistory)
                                        .distinctBy { it.rewardId }
                                    // All fields other than earnedHistory come from the new
                                    // result.
                                    pointStateFlow.value = UiState.Success(
                                        searchResult.copy(earnedHistory = mergedHistory)
                                    )
                                } else {
                                    // A changed filter or sort discards the old history entirely.
                                    pointStateFlow.value = UiState.Success(searchResult)
                                }
                            } ?: run {
                                pointStateFlow.value = UiState.Success(searchResult)
                            }
                        }
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        val message = result.e().message.ifEmpty { "error: ${result.e().code}" }
                        emit(LoginState2.ServerError(LabelText.Text(message)))
                        setProgressState(false)
                    }
                }
            }
            is s9.b -> handleRequestFailure(true)
            else -> {}
        }
    }


    /**
     * Read-only view of countState, which starts as Uninitialized.
     */
    fun getWalletCountState(): StateFlow<UiState<Int>> = countState.asStateFlow()

}

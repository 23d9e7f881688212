/*
 * Activity that shows a user's point wallet as three histories: earned points still available,
 * earned points no longer available, and points already used. onCreate schedules the first load of
 * each history, registers a back handler, builds the Compose UI and then connects to the view
 * model's shared events. The UI collects each view-model flow, turns lists into row items and
 * sends sort, paging, filter and claim actions back through the private loaders. A claim that
 * returns "5003" goes through the terms-agreement flow, which may show a popup and then retry the
 * claim. filterState is shared by the UI, the reload after a claim and the unavailable-section
 * paging.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.TermsInfo
import com.talrevia.mapsdk.WheelItem
import com.talrevia.mapsdk.SheetUiState
import com.talrevia.mapsdk.Pd1
import com.airbnb.lottie.compose.rememberLottieComposition
import com.talrevia.mapsdk.WalletDetailEarnedInfo
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.be1
import com.talrevia.mapsdk.bp1
import com.talrevia.mapsdk.ce1
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.o50
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.wallet.WalletDialogs
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity

/**
 * The back callback and the help button read view-model state, so they depend on this activity's
 * view model rather than on intent data alone.
 */
class WalletPointDetailActivity : BaseActivity() {

    /**
     * Scoped to this activity through the androidx viewModels delegate, so it outlives
     * configuration changes while the intent-backed lazy values are read again.
     */
    private val viewModel: bp1 by viewModels()

    /**
     * 참여포인트
     * */
    private val earnedPointInfo: WalletInfo.UserPointInfo? by lazy {
        // The typed getSerializableExtra overload exists only from API 33. Older devices use the
        // untyped call with a safe cast, so a missing extra or one of another type yields null
        // instead of throwing.
        val SDK_INT = Build.VERSION.SDK_INT
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra(
                "earned_point",
                WalletInfo.UserPointInfo::class.java
            )
        else
            intent.getSerializableExtra("earned_point") as? WalletInfo.UserPointInfo
    }

    /**
     * 유효기간
     * */
    private val viewablePeriodMonth: Int by lazy {
        // Defaults to 0 when the extra is absent, and then the help button never builds the info
        // text.
        intent.getIntExtra("viewable_period_month", 0)
    }

    /**
     * 화면유형
     * */
    private var filterState = mutableStateOf(PointFilterType.UNAVAILABLE)

    /**
     * All three loads use RECENTLY as the first sort. The second load uses UNAVAILABLE, which
     * matches filterState's starting value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 사용가능 마일리지 내역 조회
        GU.launchWhenStarted(this) { loadPoints(PointHistorySortOption.RECENTLY, PointFilterType.AVAILABLE) }
        // 사용한 or 유효기간 경과한 마일리지 조회
        GU.launchWhenStarted(this) { loadPoints(PointHistorySortOption.RECENTLY, PointFilterType.UNAVAILABLE) }
        // 사용내역 조회
        GU.launchWhenStarted(this) { refreshList(PointHistorySortOption.RECENTLY) }
        // 뒤로가기
        this.registerBackCallback5()
        // 컨텐츠 초기화
        this.initContent()
        // ViewModel 공통 상태 연결
        this.observeState()
    }

    /**
     * When the help button is selected and the period is positive, the view model gets a one-entry
     * list holding the formatted info string. Deselecting, or a period of 0 or less, clears the
     * screen state instead. autoCollapseDelay is 3000 ms.
     */
    private fun initContent() {
        val helpButtons = listOf(
            ce1.b(
                nor = R.drawable.conre_btn_help_nor,
                sel = R.drawable.conre_btn_help_sel,
                onClick = { isSelected ->
                    if (viewablePeriodMonth > 0 && isSelected) {
                        val txtMonth = o50.a(viewablePeriodMonth, this)
                        val txtInfo = getString(R.string.wallet_earned_point_detail_info, txtMonth)
                        viewModel.N(be1.a(listOf(txtInfo)))
                    } else {
                        viewModel.clearScreenState()
                    }
                },
                autoCollapseDelay = 3000L
            )
        )

        // Every flow is collected with collectAsStateWithLifecycle, so collection pauses while the
        // activity is below STARTED and the content recomposes on each new value.
        setContent {
            // ViewModel의 상태를 Compose 상태로 수집
            val availableList by viewModel.k0().collectAsStateWithLifecycle()
            val unavailableList by viewModel.u0().collectAsStateWithLifecycle()
            val usedList by viewModel.w0().collectAsStateWithLifecycle()
            val availableSortOpt by viewModel.l0().collectAsStateWithLifecycle()
            val unavailableSortOpt by viewModel.t0().collectAsStateWithLifecycle()
            val usedSortOpt by viewModel.x0().collectAsStateWithLifecycle()

            val detail by viewModel.o0().collectAsStateWithLifecycle()
            val summary by viewModel.y0().collectAsStateWithLifecycle()
            val totalCount by viewModel.v0().collectAsStateWithLifecycle()
            val countdown by viewModel.s0().collectAsStateWithLifecycle()

            val popupState by viewModel.t().collectAsStateWithLifecycle()

            // 포인트 수령 애니메이션 리소스
            val rewardComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.conre_reward_animation))

            // 성공 상태에서만 데이터를 꺼내고, 없으면 기본값 사용
            val detailUiData =
                (detail as? UiState.Success<WalletInfo.UserPointInfo>)?.data ?: earnedPointInfo
            // Only Success states give data. Detail falls back to the intent's earned_point extra,
            // while summary and total count fall back to null.
            val summaryUiData =
                (summary as? UiState.Success<WalletDetailEarnedInfo.UserPointInfo>)?.data
            val totalCountValue =
                (totalCount as? UiState.Success<Int>)?.data
            // A loading or error state shows an empty list rather than stale data.
            val availablePoints =
                (availableList as? UiState.Success<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>>)?.data?.first ?: emptyList()
            val unavailablePoints =
                (unavailableList as? UiState.Success<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>>)?.data?.first ?: emptyList()
            val usedPoints =
                (usedList as? UiState.Success<Pair<List<WalletInfo.UsedPointHistory>, Boolean>>)?.data?.first ?: emptyList()
            // hasNext defaults to true when the state is not Success, so the UI treats more pages
            // as possible until a page says otherwise.
            val hasNextAvailable =
                (availableList as? UiState.Success<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>>)?.data?.second ?: true
            val hasNextUnavailable =
                (unavailableList as? UiState.Success<Pair<List<WalletInfo.EarnedPointHistory>, Boolean>>)?.data?.second ?: true
            val hasNextUsed =
                (usedList as? UiState.Success<Pair<List<WalletInfo.UsedPointHistory>, Boolean>>)?.data?.second ?: true

            // 마지막 항목 표시 여부를 포함한 목록 아이템 구성
            val availableItems = availablePoints.mapIndexed { index, point ->
                WalletPointDetailItem.EarnedPointItem(
                    point,
                    hasNextAvailable && index == availablePoints.lastIndex
                ) { item -> exchangePoint(item, rewardComposition?.duration ?: 0f) }
            }
            // A row is flagged as last only when more pages exist. With 20 items and hasNext true,
            // index 19 is flagged; with hasNext false, no row is flagged. Only available items get
            // a claim handler, and it passes the Lottie duration, or 0f while the composition is
            // still loading.
            val unavailableItems = unavailablePoints.mapIndexed { index, point ->
                WalletPointDetailItem.EarnedPointItem(
                    point,
                    hasNextUnavailable && index == unavailablePoints.lastIndex
                )
            }
            val usedItems = usedPoints.mapIndexed { index, point ->
                WalletPointDetailItem.UsedPointItem(
                    point,
                    hasNextUsed && index == usedPoints.lastIndex
                )
            }

            // 화면 렌더링
            BaseScreen(
                viewModel = viewModel,
                isDarkTheme = true
            ) {
                // onLoadUnavailable pages with the current filterState rather than a fixed type,
                // so the second section follows the selected filter. onLoadAvailable always asks
                // for AVAILABLE.
                WalletPointDetailContent(
                    earnedInfo = detailUiData,
                    summary = summaryUiData,
                    totalCount = totalCountValue,
                    availableItems = availableItems,
                    unavailableItems = unavailableItems,
                    usedItems = usedItems,
                    hasNextAvailable = hasNextAvailable,
                    hasNextUnavailable = hasNextUnavailable,
                    hasNextUsed = hasNextUsed,
                    helpButtons = helpButtons,
                    availableSortOpt = availableSortOpt,
                    unavailableSortOpt = unavailableSortOpt,
                    usedSortOpt = usedSortOpt,
                    rewardComposition = rewardComposition,
                    countdown = countdown,
                    filter = filterState.value,
                    onSelectFilter = { setFilter(it) },
                    onClickSort = { selected, isIncludeExpired, onClickSortOpt ->
                        showSortOptions(selected, isIncludeExpired, onClickSortOpt)
                    },
                    onLoadAvailable = { sortOpt, limit -> loadPoints(sortOpt, PointFilterType.AVAILABLE, limit) },
                    onLoadUnavailable = { sortOpt, limit -> loadPoints(sortOpt, filterState.value, limit) },
                    onLoadUsed = { sortOpt, limit -> refreshList(sortOpt, limit) },
                    onClickGetPoint = { requestGetPoint() }
                )
            }

            // 약관 팝업 처리
            val popup = popupState
            // The terms-agreement dialog is the only popup state handled here. Its terms update
            // calls checkTermsAndRun with no action to retry.
            if (popup is PopupState.WalletTermsAgree) {
                WalletDialogs.TermsAgreePopup(
                    popup.e(),
                    openTerms = { openTermsWebView(popup.e()) },
                    onTermsUpdate = { checkTermsAndRun() },
                    confirm = { viewModel.clearPopupState() }
                )
            }

        }
    }

    /**
     * 섹션 활성화
     * */
    private fun setFilter(filterType: PointFilterType) {
        // Writing this Compose state recomposes the content. The same value also drives
        // onLoadUnavailable and the reload after a claim.
        filterState.value = filterType
    }

    private fun observeState() {
        observeViewModel(viewModel)
    }

    /**
     * 내부 웹뷰 호출
     * */
    private fun openTermsWebView(terms: TermsInfo.Terms) {
        val intent = Intent(this, WebViewActivity::class.java).apply {
            this.putExtra("type", "url")
            this.putExtra("title", terms.w())
            this.putExtra("webViewUrl", terms.y())
        }
        // Opens the terms in the in-app web view, passing the type "url", the title and the URL
        // taken from the terms object.
        startActivity(intent)
    }

    /**
     * 수령 포인트 애니메이션 설정
     * @param duration : 애니메이션 재생 시간
     * */
    private fun startPointAnimation(point: Int, duration: Float) {
        viewModel.P0(point, duration)
    }

    /**
     * 포인트 받기 요청
     * */
    private fun requestGetPoint() {
        // The toast uses the overridden showToast, so it goes through the view model instead of
        // the platform Toast.
        viewModel.I0 {
            val txtSuccess = getString(R.string.wallet_get_point_possible)
            this.showToast(txtSuccess, Toast.LENGTH_SHORT)
        }
    }

    /**
     * 약관 체크 후 실행
     *
     * @param onAgreement 약관 동의 상태일 때 실행될 콜백
     * */
    private fun checkTermsAndRun(onAgreement: (() -> Unit)? = null) {
        // A null terms result means shouldStay is true. Terms already agreed run onAgreement and
        // skip j0. Terms not agreed show the popup and still call j0.
        viewModel.J0 { terms: TermsInfo.Terms? ->
            val shouldStay = if (terms != null) handleTermsAgreement(terms, onAgreement) else true
            if (shouldStay) viewModel.j0()
        }
    }

    /**
     * 약관동의 처리
     * */
    private fun handleTermsAgreement(terms: TermsInfo.Terms, onAgreement: (() -> Unit)?): Boolean {
        // 동의 상태면 기존 액션 실행
        val isAgreed = terms.B()

        // On agreement the pending action runs, for example retrying a claim that returned "5003".
        if (isAgreed) {
            onAgreement?.invoke()
        } else {
            // 동의 팝업 표시
            viewModel.setPopupState(PopupState.WalletTermsAgree(terms))
        }

        // The result is true only when the popup was shown, which tells checkTermsAndRun to call
        // j0.
        return !isAgreed
    }

    /**
     * 포인트 상세내역 호출
     * */
    private fun loadPoints(sortOpt: PointHistorySortOption, filterType: PointFilterType,
                           until: Int? = null,
                           progress: Boolean = true) {
        // When readPreference returns null, the load is dropped without any request or message.
        val preference = readPreference() ?: return
        viewModel.B0(preference, filterType, sortOpt, until, progress)
    }

    /**
     * 사용내역 조회
     * */
    private fun refreshList(sortOpt: PointHistorySortOption, until: Int? = null, progress: Boolean = true) {
        // Unlike loadPoints, this path needs no preference value.
        viewModel.K0(sortOpt, until, progress)
    }

    /**
     * 포인트 수령 요청
     * */
    private fun exchangePoint(point: WalletInfo.EarnedPointHistory, acc: Float) {
        // The point's A() value is sent as a string. Only "0000" and "5003" are handled, so any
        // other code leaves the screen unchanged.
        viewModel.H0(point.A().toString()) { code ->
            when (code) {
                "0000" -> {
                    // 수령 성공 시 포인트 애니메이션 적용
                    this.startPointAnimation(point.z(), acc)

                    // 마일리지 내역 재조회
                    loadPoints(viewModel.n0(), PointFilterType.AVAILABLE, viewModel.m0().size, false)
                    // Both lists reload with progress false, using the sizes from m0() and p0() as
                    // until. The second adds one and uses the current filter, so the page reflects
                    // the claimed row.
                    loadPoints(viewModel.q0(), filterState.value, viewModel.p0().size + 1, false)

                    // Marks the result RESULT_OK, so the calling activity gets RESULT_OK when this
                    // one finishes after a successful claim.
                    setResult(RESULT_OK)

                }
                "5003" -> {
                    // 약관 미동의 처리
                    checkTermsAndRun { exchangePoint(point, acc) }
                }
            }
        }
    }
    /**
     * 정렬바텀시트
     * */
    private fun showSortOptions(selectedSortOpt: PointHistorySortOption, isIncludeExpired: Boolean, onClickSortOpt: (PointHistorySortOption) -> Unit){
        // EXPIRED is offered only when isIncludeExpired is true, which gives 4 options, or 3
        // without it. The order is fixed.
        val sortOpts = buildList {
            add(PointHistorySortOption.RECENTLY)
            if (isIncludeExpired) add(PointHistorySortOption.EXPIRED)
            add(PointHistorySortOption.MOSTPOINTS)
            add(PointHistorySortOption.FEWESTPOINTS)
        }
        // Each title comes from the string resource the option gives through c(). Only the option
        // equal to selectedSortOpt is marked selected.
        val items = sortOpts.map { opt ->
            WheelItem(
                title = getString(opt.c()),
                isSelected = opt == selectedSortOpt,
                onClick = { onClickSortOpt(opt) }
            )
        }
        // The sheet is shown with a null first argument and the wheel items.
        viewModel.I(
            SheetUiState.Show(null, items)
        )
    }

    /**
     * 뒤로가기 콜백 등록
     * */
    private fun registerBackCallback5() {
        // The callback is always enabled, so system back never falls through to the default finish
        // behaviour.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back is ignored while the value also collected as countdown is anything but
                    // -1. The activity finishes only at -1.
                    if (viewModel.s0().value != -1) return
                    finish()
                }
            }
        )
    }

    override fun showToast(message: String, duration: Int) {
        // The platform duration constant is passed through Pd1.a.a before it reaches the view
        // model's toast.
        viewModel.showToast(message, Pd1.a.a(duration))
    }

    /**
     * Delegates to observeEvents, typed as BaseViewModel2 so bp1's shared events are observed.
     */
    private fun observeViewModel(viewModel: BaseViewModel2) = observeEvents(viewModel)
}

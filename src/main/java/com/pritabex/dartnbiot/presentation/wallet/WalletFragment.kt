/*
 * Shows the wallet screen in Compose and keeps a map of the selected point history in step with
 * it. Content collects the shared MainViewModel's flows, builds a pager of earned-point and
 * first-drive items, and on each page change calls handleItemSelected. That call either requests
 * driving details, resets the camera or sets the event image. The map is a lazily built
 * InvMapView; once onMapReady stores it, collectEvents turns successful states into start and
 * arrival pins and a route through showPoints. Seen tooltips are kept as a bit mask in AppPrefs,
 * and the two terms popups are driven by the view model's popupState.
 */
package com.pritabex.dartnbiot.presentation.wallet

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.AesCipher
import com.talrevia.mapsdk.WheelItem
import com.talrevia.mapsdk.SheetUiState
import com.talrevia.mapsdk.AgreeType
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.MainViewModel
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseComposeFragment
import com.talrevia.mapsdk.CheckboxStyle
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.geometry.LatLng
import com.talrevia.mapsdk.geometry.LatLngBounds
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.RewardStatus
import com.talrevia.mapsdk.body2
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.OfferWallInfo
import com.talrevia.mapsdk.maps.CameraUpdate
import com.talrevia.mapsdk.maps.InaviMap
import com.talrevia.mapsdk.maps.InvMapOptions
import com.talrevia.mapsdk.maps.InvMapView
import com.talrevia.mapsdk.maps.OnMapReadyCallback
import com.talrevia.mapsdk.AppUtils
import com.talrevia.mapsdk.RewardTooltip
import com.talrevia.mapsdk.NStationSdk
import com.talrevia.mapsdk.style.shapes.InvImage
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.talrevia.mapsdk.style.shapes.InvRoute
import com.talrevia.mapsdk.DebugLogger
import com.talrevia.mapsdk.TermsCheckPopup
import com.talrevia.mapsdk.TermsCheckItem
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import com.pritabex.dartnbiot.ui.custom.interactiveinfowindow.customview.TouchEventFrameLayout
import java.nio.charset.Charset
import kotlinx.coroutines.flow.collectLatest
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.openWalletTerms
import com.talrevia.mapsdk.openWalletPointDetail
import com.talrevia.mapsdk.openWalletCertification
import com.talrevia.mapsdk.openNoticeWebView

/**
 * Implements OnMapReadyCallback so the map view built in mapView can hand its InaviMap back to
 * onMapReady.
 */
class WalletFragment : BaseComposeFragment(), OnMapReadyCallback {
    companion object {
        /**
         * Held on the companion, so a value stored here is shared by every instance and outlives a
         * recreated fragment. onCreateView applies it when it is set and otherwise falls back to
         * viewModel.L0().
         */
        var sortOpt: PointHistorySortOption? = null

        private const val DEFAULT_ZOOM = 15.0 // 지도 기본 줌 레벨

        private const val TOOLTIP_COLUMNS = 4

        private const val LOG_TAG = "wallet"
    }

    /**
     * Null until onMapReady runs. While it is null, showPoints returns early and resetCamera and
     * clearMap skip their map calls.
     */
    private var map: InaviMap? = null
    /**
     * Set from SystemClock.elapsedRealtime in onCreateView, so it counts from boot rather than
     * wall-clock time. WalletScreen reads it through the createdTime lambda.
     */
    private var createdTimeMillis = 0L
    /**
     * Assigned on every composition of Content from the Lottie composition's duration, and 0 until
     * that composition loads. It is passed as the duration whenever points are updated.
     */
    private var rewardHeight = 0f // 리워드 애니메이션 재생 시간
    override val backgroundColor = BlackBoxColors.color14
    /**
     * Camera target for an empty point list and for resetCamera, always shown at DEFAULT_ZOOM.
     */
    private val defaultLocation = LatLng(37.402190, 127.110770)

    override val viewModel: MainViewModel by activityViewModels()

    /**
     * Decodes the whole start-pin bitmap once, on first use, only to read its height in pixels.
     * That height is the unit for every map padding in showPoints.
     */
    private val startIconHeight by lazy {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = false }
        BitmapFactory.decodeResource(
            resources,
            R.drawable.conre_ic_map_pin_start,
            options
        ).height
    }

    /**
     * Built on first access, which happens when WalletScreen asks for mapContainer. The view is
     * pushed straight through onCreate, onStart and onResume with no saved state and then asks for
     * its map, so onMapReady arrives later. onDestroy unwinds the same steps.
     */
    private val mapView: InvMapView by lazy {
        val mapOptions = InvMapOptions().apply {
            scaleBarVisible(false)
            compassVisible(false)
            rotateGesturesEnabled(false)
            tiltGesturesEnabled(false)
            textureViewMode(true)
        }

        InvMapView(requireContext(), mapOptions).apply {
            onCreate(null)
            onStart()
            onResume()
            getMapAsync(this@WalletFragment)
        }
    }

    /**
     * Hosts the map view for the Compose screen. It is lazy, so it and mapView are created
     * together on first request.
     */
    private val mapContainer: TouchEventFrameLayout by lazy {
        TouchEventFrameLayout(requireContext()).apply { addView(mapView) }
    }

    /**
     * Calls viewModel.w0 first and then clears the drawn shapes; the map step is skipped while no
     * map is ready.
     */
    private fun clearMap() {
        viewModel.w0()
        map?.clearShapes()
    }

    /**
     * Hides the tooltip in the view model and ORs its flag into the stored mask, so updateTooltip
     * will not show it again. Example: a stored mask of 1 and a flag of 4 give 5, and marking the
     * same tooltip a second time leaves 5.
     */
    private fun markTooltipSeen(tooltip: RewardTooltip) {
        viewModel.hideTooltip(tooltip)
        val tooltipFlags = tooltip.flag or getSeenTooltipFlags()
        AppPrefs.putInt(requireActivity(), AppPrefs.closedTooltipFlagsKey, tooltipFlags)
    }

    /**
     * With an empty list it clears shapes and returns to the default location. One point is
     * centred at zoom 17, and two or more are fitted to their bounds. Shapes are cleared after the
     * camera moves and before the pins and route are added.
     */
    private fun showPoints(points: List<LatLng>) {
        val currentMap = map ?: return

        if (points.isEmpty()) {
            currentMap.clearShapes()
            currentMap.moveCamera(CameraUpdate.targetTo(defaultLocation, DEFAULT_ZOOM))
            return
        } else if (points.size > 1) {
            // With a pin 60 px high, the top padding becomes -180 and fitBounds gets 60, 120, 60
            // and 240 px in the order passed.
            currentMap.setPadding(0, getPaddingPx() * -3, 0, 0)

            val latLngBounds = LatLngBounds.Builder()
                .includeAll(points)
                .build()

            currentMap.moveCamera(
                CameraUpdate.fitBounds(
                    latLngBounds,
                    getPaddingPx(),
                    getPaddingPx() * 2,
                    getPaddingPx(),
                    getPaddingPx() * 4,
                )
            )
        } else {
            // Resets any negative padding left by an earlier multi-point view before centring on
            // the single point.
            currentMap.setPadding(0, 0, 0, 0)
            currentMap.moveCamera(
                CameraUpdate.targetTo(
                    LatLng(points[0].latitude, points[0].longitude),
                    17.0
                )
            )
        }

        currentMap.clearShapes()
        addPointMarkers(points)
        addRouteLine(points)
    }

    /**
     * Puts a start pin on the first point and an arrival pin on the last. With one point both pins
     * land on the same spot, and with none nothing is added. The anchor near the bottom puts the
     * pin tip on the coordinate.
     */
    private fun addPointMarkers(points: List<LatLng>) {
        points.firstOrNull()?.let { firstPoint ->
            InvMarker().apply {
                position = firstPoint
                iconImage = InvImage(R.drawable.conre_ic_map_pin_start)
                anchor = PointF(0.5f, 0.95f)
                setMap(this@WalletFragment.map)
                setAllowOverlapSymbols(true)
            }
        }

        points.lastOrNull()?.let { lastPoint ->
            InvMarker().apply {
                position = lastPoint
                iconImage = InvImage(R.drawable.conre_ic_map_pin_arrival)
                anchor = PointF(0.5f, 0.95f)
                setMap(this@WalletFragment.map)
                setAllowOverlapSymbols(true)
            }
        }
    }

    /**
     * Needs at least two points, so fewer draws no route. It draws one link through all points
     * with an arrow pattern, a pattern margin of 100 and a 4 dp line width.
     */
    private fun addRouteLine(points: List<LatLng>) {
        if (points.isEmpty() || points.size < 2) return

        val routeLink = InvRoute.InvRouteLink(points).apply {
            lineColor = Color.parseColor("#30426F")
            strokeColor = Color.parseColor("#30426F")
        }

        InvRoute().apply {
            links = listOf(routeLink)
            setMap(this@WalletFragment.map)
            patternImage = InvImage(R.drawable.inv_pattern_arrow)
            patternMargin = 100
            lineWidth = AppUtils.dpToPx(4)
        }
    }

    /**
     * Reads the stored seen-tooltip bit mask, which is 0 when nothing has been saved yet.
     */
    private fun getSeenTooltipFlags(): Int {
        return AppPrefs.getInt2(requireContext(), AppPrefs.closedTooltipFlagsKey, 0)
    }

    private fun getPaddingPx() = startIconHeight

    /**
     * Passes two callbacks to viewModel.E1: one opens the offer wall for an OfferWallInfo, the
     * other shows the offer-wall terms popup. Called on each offer-wall click and again from the
     * offer-wall agree dialog.
     */
    private fun observeActions() {
        viewModel.E1(
            { openOfferWallFromEvent(it) },
            { showTermsPopup() },
        )
    }

    /**
     * Runs on each pager page change and does nothing unless isStartReward is true. The image
     * callback is called once at the end of every run. In the last-item branch where M() is true,
     * it is first given an empty string, which that final call then overrides.
     */
    internal fun handleItemSelected(
        walletInfo: WalletInfo?,
        item: WalletEvent,
        lastItem: WalletEvent?,
        sortOpt: PointHistorySortOption,
        onChangeEventImgUrl: (String) -> Unit,
    ) {
        if (walletInfo?.isStartReward == true) {
            // Only the last pager item does this: it either clears the map and marks two tooltips
            // seen, or requests history again with the current sort option.
            if (item == lastItem) {
                if (walletInfo.M()) {
                    onChangeEventImgUrl("")
                    markTooltipSeen(RewardTooltip.EARNED_DETAIL)
                    markTooltipSeen(RewardTooltip.RECEIVE_POINT)
                    resetCamera()
                } else {
                    mainActivity?.requestDongleList(viewModel.K0(), sortOpt)
                }
            }

            // Requires more than one history, M() true, and the selected item being an earned
            // point whose history is the last one. A FirstDrive item casts to null and never
            // matches.
            if (walletInfo.z().size > 1 && walletInfo.z().lastOrNull() == (item as? WalletEvent.EarnedPoint)?.history
                && walletInfo.M()
            ) {
                viewModel.L(getString(R.string.wallet_earned_history_last))
            }
            val eventImgUrl: String
            // An earned point without event info requests driving details by its id and clears the
            // image. An earned point with event info resets the camera and shows its image, and
            // any other item clears the image.
            if (item is WalletEvent.EarnedPoint) {
                val history = item.history
                val eventInfo = history.s()

                if (eventInfo == null) {
                    val drivingId = history.r()
                    DebugLogger.info(LOG_TAG, "drivingId($drivingId)")
                    mainActivity?.requestDrivingDetail(drivingId)
                    eventImgUrl = ""
                } else {
                    resetCamera()
                    eventImgUrl = eventInfo.q1()
                    DebugLogger.info(LOG_TAG, "eventImgUrl($eventImgUrl)")
                }
            } else {
                eventImgUrl = ""
                DebugLogger.info(LOG_TAG, item.toString())
            }

            onChangeEventImgUrl(eventImgUrl)
        }
    }

    /**
     * Each successful state's h() list is drawn through showPoints; other states leave the map as
     * it is. It is started from onMapReady so a map exists when the first state arrives.
     */
    private fun collectEvents() {
        GU.collectWhenStarted(this, viewModel.Z0()) { state ->
            if (state is UiState.Success) {
                state.data?.let {
                    showPoints(it.h())
                }
            }
        }
    }

    /**
     * Opens nothing when no main activity is attached or either key is negative. For example, an
     * mKey of -1 returns before the SDK is touched.
     */
    private fun openOfferWallFromEvent(event: OfferWallInfo) {
        val activity = mainActivity ?: return
        val memberCd = event.mKey.takeIf { it >= 0 } ?: return
        val clientMcKey = event.mcKey.takeIf { it >= 0 } ?: return
        val autoLogin = AppPrefs.getString2(activity, AppPrefs.devServerKey)
        // A blank auto-login value sends the member code unchanged. Otherwise the AesCipher result has its newlines
        // removed and is Base64-encoded from UTF-8 bytes.
        val clientId =
            if (autoLogin.isBlank()) event.memberCd else AesCipher.encrypt(event.memberCd).replace(
                "\n",
                "",
            ).toByteArray(Charset.forName("UTF-8")).let { bytes ->
                Base64.encodeToString(bytes, Base64.DEFAULT)
            }

        // The configuration calls come first, and openActivity is called last.
        NStationSdk.run {
            init(activity, memberCd, clientMcKey, -1, clientId)
            setPrivacyPopupView(true)
            setBenefitsDisplayType(DISPLAY_TYPE_LIST)
            setListDisplayType(event.listType.displayType)
            setPurchaseBenefitsVisibility(event.isShowPurchaseBenefit)
            setCategoryVisibility(event.isShowCategory)
            setFooterVisibility(event.isShowCopyright)
            openActivity(activity)
        }
    }

    /**
     * Starts WebViewActivity with the type, title and URL as extras; a null title is passed on as
     * it is.
     */
    private fun openWebView(title: String?, url: String) {
        Intent(requireContext(), WebViewActivity::class.java).run {
            putExtra("type", "url")
            putExtra("title", title)
            putExtra("webViewUrl", url)
            startActivity(this)
        }
    }

    /**
     * Clears shapes and returns the camera to the default location. Used when the last item is
     * handled or an event with info is selected.
     */
    private fun resetCamera() {
        clearMap()
        map?.moveCamera(CameraUpdate.targetTo(defaultLocation, DEFAULT_ZOOM))
    }

    /**
     * Shows a wheel sheet with two options. EXPIRED is disabled unless hasReceivablePoints is
     * true, which the caller derives from policyInfo.isAllZero being false. Choosing an option
     * passes it to viewModel.n2 and requests history again with K0() and that option.
     */
    internal fun showSortOptions(
        selectedSortOpt: PointHistorySortOption,
        hasReceivablePoints: Boolean,
    ) {
        viewModel.setUiState(
            SheetUiState.Show(
                title = null,
                items = listOf(
                    PointHistorySortOption.RECENTLY,
                    PointHistorySortOption.EXPIRED
                ).map { opt ->
                    WheelItem(
                        title = getString(opt.resId),
                        isEnabled = opt != PointHistorySortOption.EXPIRED || hasReceivablePoints,
                        isSelected = opt == selectedSortOpt,
                        onClick = {
                            viewModel.n2(opt, false)
                            mainActivity?.requestDongleList(
                                viewModel.K0(),
                                opt
                            )
                        },
                    )
                },
            ),
        )
    }

    /**
     * Marks the start tooltip seen before the null check, so even a null walletInfo hides it. A
     * supported wallet needs both O() and G() to go on to identity: verified users refresh the
     * wallet and others open certification. If either is false, the terms screen opens.
     */
    private fun handleWalletInfo(walletInfo: WalletInfo?) {
        markTooltipSeen(RewardTooltip.START_INAVI_POINT)
        if (walletInfo == null) return
        if (walletInfo.isSupportReward) {
            if (walletInfo.O() && walletInfo.G()) {
                if (walletInfo.isIdentityVerified) {
                    mainActivity?.refreshWallet()
                } else {
                    mainActivity?.let {
                        it.openWalletCertification()
                    }
                }
            } else {
                mainActivity?.let {
                    it.openWalletTerms()
                }
            }
        } else {
            // A non-empty rewardUnsupportedUrl opens in the notice web view; otherwise the unsupported message is shown.
            if (walletInfo.rewardUnsupportedUrl.isNotEmpty()) {
                mainActivity?.let {
                    it.openNoticeWebView(walletInfo.rewardUnsupportedUrl)
                }
            } else {
                viewModel.L(getString(R.string.wallet_unsupported_message_temp))
            }
        }
    }

    private fun updatePoints(point: Int, duration: Float) {
        viewModel.p2(point, duration)
    }

    /**
     * 포인트 애니메이션 미노출 복원
     */
    private fun restorePoints() {
        // Replays the W0() amount with the stored animation duration and then passes 0 to g2.
        // onResume calls this only when W0() is positive.
        updatePoints(viewModel.W0(), rewardHeight)
        viewModel.g2(0)
    }

    /**
     * Claims one earned history by its A() key. Result 5003 shows the wallet-point agree dialog
     * and retries the same claim from it. 0000 also animates the z() amount. For 0000, 5001 and
     * 5002 the history status is then set, EXPIRED for 5002 and RECEIVED otherwise. Any other code
     * changes nothing.
     */
    private fun claimPoint(earnedPoint: WalletInfo.EarnedPointHistory, rewardHeight: Float) {
        viewModel.N1(earnedPoint.A()) { resultCode ->
            when (resultCode) {
                "0000", "5001", "5002", "5003" -> {
                    if (resultCode == "5003") {
                        mainActivity?.showAgreeDialogAsync(AgreeType.WALLET_POINT) { claimPoint(earnedPoint, rewardHeight) }
                        return@N1
                    }

                    if (resultCode == "0000") {
                        updatePoints(earnedPoint.z(), rewardHeight)
                    }

                    viewModel.s2(
                        earnedPoint.A(),
                        if (resultCode == "5002") {
                            RewardStatus.EXPIRED
                        } else {
                            RewardStatus.RECEIVED
                        }
                    )
                }
            }
        }
    }

    /**
     * Example: a stored mask of 5 and a flag of 4 give 5 AND 4 = 4, so the call returns. A flag of
     * 2 gives 0, so the visibility is set.
     */
    private fun updateTooltip(tooltip: RewardTooltip, isVisible: Boolean) {
        // 이미 확인한 툴팁은 다시 표시하지 않음
        if ((getSeenTooltipFlags() and tooltip.flag) == tooltip.flag) return

        viewModel.setTooltipVisible(tooltip, isVisible)
    }

    /**
     * Shows the offer-wall agree popup only when a group with division 300 holds a sub-term with
     * division 304; if either is missing nothing is shown. When several entries share a division,
     * the first one found is used.
     */
    private fun showTermsPopup() {
        viewModel.requestTermsLookUp { termsList ->
            val offerWallTerms = termsList.find { it.division == "300" } ?: return@requestTermsLookUp
            val termsContent =
                offerWallTerms.subTerms.find { it.division == "304" }
                    ?: return@requestTermsLookUp

            viewModel.setPopupState(PopupState.OfferWallTermsAgree(offerWallTerms, termsContent))
        }
    }

    /**
     * Recomposes from the view model's state flows, which are collected with the lifecycle.
     * WalletScreen gets derived values and callbacks, and popupState decides which terms dialog,
     * if any, is drawn on top.
     */
    @Composable
    override fun Content() {
        val walletState by viewModel.d1().collectAsStateWithLifecycle()
        val loadingState by viewModel.i1().collectAsStateWithLifecycle()
        val selectedFilter by viewModel.a1().collectAsStateWithLifecycle()
        val selectedSortOpt by viewModel.b1().collectAsStateWithLifecycle()
        val hasPendingPoints by viewModel.c1().collectAsStateWithLifecycle()
        val tooltips by viewModel.e1().collectAsStateWithLifecycle()
        val eventAnim = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.conre_reward_animation))
        var eventImgUrl by remember { mutableStateOf("") }
        // Null unless the wallet state is a success, so every walletInfo?.x == false check below
        // is false while loading or on error.
        val walletInfo = (walletState as? UiState.Success<WalletInfo>)?.data
        val remainingPoint = (hasPendingPoints as? UiState.Success<Int>)?.data
        val isInitialState = walletState is UiState.Loading
        var selectedTabIndex by rememberSaveable { mutableIntStateOf(0) }
        // True only when policy info exists and isAllZero is false; a null wallet or policy gives
        // false.
        val points = walletInfo?.policyInfo?.isAllZero == false
        // Earned histories become pager items in order. FirstDrive is appended only when
        // isFirstDriveComplete is false, not when walletInfo is null. Example: two histories and
        // an unfinished first drive give three pages, the last being FirstDrive.
        val eventItems = (walletInfo?.z() ?: emptyList()).map { WalletEvent.EarnedPoint(it) }
            .toMutableList<WalletEvent>().also {
                if (walletInfo?.isFirstDriveComplete == false) it.add(WalletEvent.FirstDrive)
            }.toList()
        // The page-count lambda reads eventItems.size, so the pager follows the list as it grows
        // or shrinks.
        val pagerState: PagerState = rememberPagerState { eventItems.size }
        val lastItem = eventItems.lastOrNull()

        rewardHeight = eventAnim.value?.duration ?: 0f

        // Restarts when walletInfo changes. The start tooltip is requested only when isStartReward
        // is false, and updateTooltip still skips it if it was already seen.
        LaunchedEffect(walletInfo) {
            updateTooltip(RewardTooltip.START_INAVI_POINT, walletInfo?.isStartReward == false)
        }

        if (eventItems.isNotEmpty()) {
            // Keyed on eventItems only, so it keeps the walletInfo and selectedSortOpt of the
            // composition that launched it until the list changes.
            LaunchedEffect(eventItems) {
                snapshotFlow { pagerState.currentPage }.collectLatest { currentPage ->
                    selectedTabIndex = currentPage
                    handleItemSelected(
                        walletInfo = walletInfo,
                        item = eventItems[currentPage],
                        lastItem = lastItem,
                        sortOpt = selectedSortOpt,
                        onChangeEventImgUrl = { eventImgUrl = it },
                    )
                }

            }
        }
        // Tooltips become visible only once walletInfo is loaded, and event links open only when
        // it is non-null. A chosen filter is passed to l2, and history is requested with it and
        // the current sort option.
        WalletScreen(
            walletInfo = walletInfo,
            points = points,
            loadingState = loadingState,
            isInitialState = isInitialState,
            pendingPoints = remainingPoint,
            pagerState = pagerState,
            selectedTabIndex = selectedTabIndex,
            eventItems = eventItems,
            eventAnim = eventAnim.value,
            createdTime = { createdTimeMillis },
            mapContainer = { mapContainer },
            onShowTooltip = { tooltip -> updateTooltip(tooltip, walletInfo != null) },
            selectedFilter = selectedFilter,
            selectedSortOpt = selectedSortOpt,
            eventImgUrl = eventImgUrl,
            tooltips = tooltips.toList(),
            onHideToolTip = { markTooltipSeen(it) },
            onFilterSelected = {
                viewModel.l2(it, false)
                mainActivity?.requestDongleList(it, selectedSortOpt)
            },
            onSortClick = { showSortOptions(selectedSortOpt, walletInfo?.policyInfo?.isAllZero == false) },
            onStartClick = { handleWalletInfo(walletInfo) },
            onClaimPoint = {
                markTooltipSeen(RewardTooltip.RECEIVE_POINT)
                claimPoint(it, rewardHeight)
            },
            onEventClick = { title, url -> if (walletInfo != null) openWebView(title, url) },
            onOfferWallClick = { observeActions() },
            onMoveToLogin = {
                markTooltipSeen(RewardTooltip.EARNED_DETAIL)
                mainActivity?.let {
                    // The earned-detail tooltip is marked seen first, and the point detail then
                    // opens with J0().
                    it.openWalletPointDetail(viewModel.J0())
                }
            }
        )

        val popupState by viewModel.popupState.collectAsStateWithLifecycle()

        // popupState is copied into local vals because a delegated property cannot be smart cast
        // to each PopupState type.
        val walletPointTerms = popupState
        if (walletPointTerms is PopupState.WalletTermsAgree) {
            // A false result in the third callback does nothing; the fourth callback is the one
            // that clears the popup state.
            WalletPointTermsDialog(
                walletPointTerms.termsAd,
                { openWebView(walletPointTerms.termsAd.title, walletPointTerms.termsAd.url) },
                { agreed ->
                    if (agreed) {
                        viewModel.clearPopupState()
                        mainActivity?.showTermsAgreeDialog(AgreeType.WALLET_POINT)
                    }
                },
                { viewModel.clearPopupState() },
            )
        }

        val offerWallTerms = popupState
        if (offerWallTerms is PopupState.OfferWallTermsAgree) {
            // Remembered inside this branch, so the box starts unchecked each time the popup
            // enters composition.
            var isChecked by remember { mutableStateOf(false) }
            val termsGroup = offerWallTerms.terms
            val termsItem = offerWallTerms.subTerms
            val requiredLabel = if (termsGroup.isNecessary) {
                stringResource(R.string.conre_necessary)
            } else {
                stringResource(R.string.conre_optional)
            }

            // Only the sub-item toggles isChecked. The group item mirrors it and ignores its own
            // changes, and its link opens the group's terms page.
            val termsCheckItem = TermsCheckItem(
                label = "$requiredLabel ${termsGroup.title}",
                labelColor = BlackBoxColors.color18,
                labelStyle = MaterialTheme.typography.body2,
                subItems = listOf(
                    TermsCheckItem(
                        label = termsItem.title,
                        labelColor = BlackBoxColors.color16,
                        labelStyle = MaterialTheme.typography.body2_2,
                        checkboxStyle = CheckboxStyle.Check,
                        checked = isChecked,
                        hasTermsLink = false,
                        isRequired = true,
                        onCheckedChange = { isChecked = it },
                    )
                ),
                checked = isChecked,
                hasTermsLink = true,
                isRequired = termsGroup.isNecessary,
                onCheckedChange = {},
                onTermsClick = { openWebView(termsGroup.title, termsGroup.url) },
            )

            // Agreeing opens the offer-wall agree dialog with observeActions as its callback. The
            // popup state is cleared whether or not the user agreed.
            TermsCheckPopup(
                title = stringResource(R.string.conre_wallet_offerwall_terms_title),
                items = listOf(termsCheckItem),
                description = stringResource(R.string.wallet_get_point_ad_term_sub),
                descriptionAlign = TextAlign.Center,
                confirmText = stringResource(R.string.confirm),
                cancelText = stringResource(R.string.cancel),
                onResult = { agreed ->
                    if (agreed) {
                        mainActivity?.showTermsAgreeDialog(AgreeType.OFFERWALL) { observeActions() }
                    }
                    viewModel.clearPopupState()
                },
                onDismiss = { viewModel.clearPopupState() },
            )
        }
    }

    /**
     * Records the creation time before building the view. The block given to GU.launchWhenResumed
     * applies the companion sortOpt through n2 when it is set and otherwise takes L0(). It then
     * requests history with K0() and that option.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        createdTimeMillis = SystemClock.elapsedRealtime()

        val view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState)
        GU.launchWhenResumed(this) {
            val selected = sortOpt?.also {
                viewModel.n2(it)
            } ?: viewModel.L0()

            mainActivity?.requestDongleList(viewModel.K0(), selected)
        }
        return view
    }

    /**
     * Stores the map before starting collection so the first drawn state finds it; collecting any
     * earlier would make showPoints return.
     */
    override fun onMapReady(map: InaviMap) {
        this.map = map
        collectEvents()
    }

    override fun onDestroy() {
        // mapView was pushed to the resumed state when built, so it is released with the fragment.
        mapView.run { onPause(); onStop(); onDestroy() }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.W0() <= 0) return
        restorePoints()
    }

    /** MainActivity's refreshWallet (terms agreed, identity verified): starts the wallet service. */
    fun refreshWallet() = showStartMessage()

    /**
     * The start message and a full history request with the RECENTLY sort both run inside the
     * block passed to viewModel.e2.
     */
    fun showStartMessage() {
        viewModel.e2 {
            viewModel.L(getString(R.string.wallet_start_message))

            mainActivity?.requestAllDongleList(PointHistorySortOption.RECENTLY)
        }
    }
}

/*
 * Runs the app's main screen: a navigation host whose bottom tab bar and review dialog are drawn
 * with Compose, while MainViewModel holds the screen state and makes the server requests. onCreate
 * registers the back callback, the broadcast receivers and the result launchers, then starts
 * observing view-model flows. After that it turns the launch intent into a pending menu or push
 * action, and loads the main info, or opens login when no auth token is stored. Most public
 * methods read the selected blackbox uuid from AppPrefs, return quietly when it is null or empty,
 * and hand the work to the view model. Result handlers queue PendingMenu entries in pendingMenus
 * and then call refreshWithReason.
 */
package com.pritabex.dartnbiot.presentation.main

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.talrevia.mapsdk.BottomNavMenu
import com.talrevia.mapsdk.DongleInfoData
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.SettingsStore
import com.talrevia.mapsdk.Dj0
import com.pritabex.dartnbiot.databinding.ActivityMainBinding
import com.talrevia.mapsdk.Fg0
import com.talrevia.mapsdk.DongleChangeReason
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.ProgressState
import com.talrevia.mapsdk.MainRequestType
import com.talrevia.mapsdk.AgreeType
import com.talrevia.mapsdk.LoginState
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.RemoteCommand
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.AutoInsuranceInfo
import com.talrevia.mapsdk.Yd
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.ShockType
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.PushActionInfo
import com.talrevia.mapsdk.kV0
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.LandingEvent
import com.talrevia.mapsdk.AppUtils
import com.talrevia.mapsdk.LoginStateReceiver
import com.talrevia.mapsdk.DriveStatus
import com.talrevia.mapsdk.ReviewRequest
import com.talrevia.mapsdk.CarPartInfo
import com.talrevia.mapsdk.DebugLogger
import com.talrevia.mapsdk.PendingMenu
import com.talrevia.mapsdk.LinkType
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import com.pritabex.dartnbiot.presentation.connected.ConnectedFragment
import com.pritabex.dartnbiot.presentation.connected.sos.SosActivity
import com.pritabex.dartnbiot.presentation.home.HomeFragment
import com.pritabex.dartnbiot.presentation.login.SnsLoginActivity
import com.pritabex.dartnbiot.presentation.mymenu.MyMenuFragment
import com.pritabex.dartnbiot.presentation.serviceinfo.ServiceInfoActivity
import com.pritabex.dartnbiot.presentation.shockhistory.ShockHistoryFragment
import com.pritabex.dartnbiot.presentation.wallet.WalletFragment
import com.pritabex.dartnbiot.presentation.webview.NoticeWebViewActivity
import com.pritabex.dartnbiot.widget.WidgetMain
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.Calendar
import java.util.HashMap
import com.talrevia.mapsdk.openWalletCertification
import com.talrevia.mapsdk.openUrl
import com.talrevia.mapsdk.openCarRegFromInsurance
import com.talrevia.mapsdk.BottomNavBar
import com.talrevia.mapsdk.showForcedUpdateNotice
import com.talrevia.mapsdk.showDongleAlert
import com.talrevia.mapsdk.resetMainScreen
import com.talrevia.mapsdk.registerRecommenderCode
import com.talrevia.mapsdk.runIfTermsAgreed
import com.talrevia.mapsdk.checkTermsAndProceed
import com.talrevia.mapsdk.showThirdPartyTermsIfNeeded
import com.talrevia.mapsdk.processPendingActions
import com.talrevia.mapsdk.handleCarRegPush
import com.talrevia.mapsdk.applyMainInfo

/**
 * Main activity of the app. mainHelper is built with this activity in both constructor arguments,
 * and as a ReviewEligibilityListener it receives onEligible, which opens the first app review
 * popup step after a short delay.
 */
class MainActivity : BaseActivity(), ReviewPrompter.ReviewEligibilityListener {

    /**
     * Inflated in onCreate before anything else touches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * Activity-scoped view model that survives configuration changes; it is public so fragments
     * and the extension functions this class uses can reach it.
     */
    val viewModel: MainViewModel by viewModels()
    /**
     * Resolved on first use, which happens only after setContentView; resolving it before the
     * layout exists fails because the nav host view is not there yet.
     */
    private val navController: NavController by lazy { findNavController(R.id.nav_host_fragment_activity_main) }
    /**
     * Built lazily with this activity; only its lastLatLng() is used, to feed requestMain and
     * requestChauffeurUrl with latitude and longitude.
     */
    private val locationProvider: Fg0 by lazy { Fg0(this) }
    /**
     * Review prompter shared with the result handlers; handleAppReviewScenarioResult asks it to
     * request a review, and onEligible resets its never-show-again flag.
     */
    val mainHelper: ReviewPrompter by lazy { ReviewPrompter(this, this) }

    /**
     * Time in milliseconds of the press that started the exit window. The starting value of 0
     * makes the first press always fall outside the window and show the toast.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Activity 결과 런처
     */
    private lateinit var memberLoginLauncher: ActivityResultLauncher<Intent>
    /**
     * All launchers are assigned in registerGoSettingsLauncher during onCreate. Launching one
     * before that throws UninitializedPropertyAccessException. The public ones are launched from
     * code outside this class.
     */
    lateinit var deviceRegisterLauncher: ActivityResultLauncher<Intent>
    lateinit var noticeLauncher: ActivityResultLauncher<Intent>
    lateinit var pushLinkUrlLauncher: ActivityResultLauncher<Intent>
    /**
     * Its callback only reads resultCode and does nothing with it, so returning from settings
     * triggers no refresh here.
     */
    lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    lateinit var appReviewScenarioLauncher: ActivityResultLauncher<Intent>
    lateinit var appReviewLauncher: ActivityResultLauncher<Intent>
    /** 차량등록 결과 런처 */
    lateinit var carRegLauncher: ActivityResultLauncher<Intent>
    lateinit var blackboxManageLauncher: ActivityResultLauncher<Intent>
    lateinit var carManageLauncher: ActivityResultLauncher<Intent>
    lateinit var consumableHisLauncher: ActivityResultLauncher<Intent>
    lateinit var certificationLauncher: ActivityResultLauncher<Intent>
    lateinit var myMenuDetailLauncher: ActivityResultLauncher<Intent>
    private lateinit var recommenderCodeCertificationLauncher: ActivityResultLauncher<Intent>
    lateinit var walletTermsStartLauncher: ActivityResultLauncher<Intent>
    lateinit var walletEarnedDetailLauncher: ActivityResultLauncher<Intent>

    /** Result of the member login, read when the login screen returns */
    var loginResult: LoginState? = null
    /** Push or widget action handled after the main info is loaded */
    var pendingAction: PushActionInfo? = null
    /**
     * The single running timeout. startTimeout cancels and replaces it and cancelTimeout cancels
     * and clears it, so at most one timeout runs at a time.
     */
    private var timeoutJob: Job? = null

    /**
     * 뒤로가기 콜백
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        // The order sets priority. An open content event is closed first, then shock-history edit
        // mode, then any tab other than BottomNavMenu.MenuTabB, then the home child route. Only after all of these
        // does the press count toward exiting.
        override fun handleOnBackPressed() {
            // Reads a snapshot of the current progress state; only ProgressState.Show is treated
            // as an open content event.
            val contentEvent = viewModel.progressState.value
            /** Content event active 시 back button 눌렀을 때 뒤로가기 처리(닫아주기) */
            if (contentEvent is ProgressState.Show) {
                // The press is consumed even when onCancel is null, so an open content event with
                // no cancel action swallows back presses.
                contentEvent.onCancel?.invoke()
                return
            }
            val shockFragment = findShockHistoryFragment()
            // findShockHistoryFragment returns null when that fragment is not among the nav host's
            // children, so this check only applies while the shock history screen exists.
            if (shockFragment != null && shockFragment.isEditMode()) {
                shockFragment.setEditMode(false)
                return
            }
            if (selectedMenu != BottomNavMenu.MenuTabB) {
                this@MainActivity.resetMainScreen()
                return
            }
            // Compares the home fragment's inner nav route with Screen.MyBlackbox.route. On a
            // match, the fragment's refreshCallback runs if one is set, and the press is consumed
            // either way.
            if (findHomeFragment()?.navController?.currentDestination?.route == Screen.MyBlackbox.route) {
                findHomeFragment()?.refreshCallback?.invoke()
                return
            }
            val currentTime = System.currentTimeMillis()
            // Worked example: a press at 10000 ms stores 10000 and shows the toast. A second press
            // at 11500 is not past 12000, so finish() runs. A press at 12500 instead would restart
            // the window.
            if (currentTime > lastBackPressTime + 2000) {
                lastBackPressTime = currentTime
                // Goes through the overridden showToast, so the toast is shown by the view model,
                // with duration 0.
                showToast(getString(R.string.app_finish_push_again), 0)
                return
            }
            finish()
        }
    }

    /** Whether the home popups may be shown after the main info is loaded */
    private var canShowDialogs: Boolean = true
    /**
     * Re-reads the event popup map from prefs on every call, so expiry times written by
     * applyTicketOption take effect. It passes dongleUpdateCallback so those checks follow the
     * event popup.
     */
    private val refreshCallback: () -> Unit = {
        val dongleUsageHisMap = AppPrefs.getLongMap(this, AppPrefs.showEventPopupListKey)
        viewModel.showEventPopup(dongleUsageHisMap, dongleUpdateCallback)
    }
    /**
     * Does nothing while getMainState() is null. Otherwise it always calls the forced update
     * notice, the dongle alert and the car registration push handler, in that order, with the same
     * main state.
     */
    private val dongleUpdateCallback: () -> Unit = {
        viewModel.getMainState()?.let {
            showForcedUpdateNotice(it)
            showDongleAlert(it)
            handleCarRegPush(it)
        }
    }
    /**
     * Plain list that allows duplicates; handleIntent and the result handlers add to it.
     * refreshApprovals clears it when logged out and reads it to decide canShowDialogs.
     */
    val pendingMenus: MutableList<PendingMenu> = ArrayList()

    /**
     * Compose state read inside the bottom nav content, so changing it through setTabVisibility
     * recomposes the tab bar with a new visible set.
     */
    private var tabVisible by mutableStateOf(true)
    /**
     * Compose-observable backing for selectedMenu. Its starting value MenuTabB is set directly, so
     * constructing the activity navigates nowhere.
     */
    private var selectedMenuState by mutableStateOf<BottomNavMenu>(BottomNavMenu.MenuTabB)

    /**
     * Registered in registerReceivers and unregistered in onDestroy; both receivers must stay
     * paired that way or unregisterReceiver throws IllegalArgumentException.
     */
    private val tabHelperLazy: RemoteResultReceiver by lazy { RemoteResultReceiver(this) }
    private val networkReceiver: LoginStateReceiver by lazy { LoginStateReceiver(this) }

    /**
     * Setting a tab first navigates to its route and then updates the state the bar draws from. If
     * navigation throws IllegalArgumentException, navigateIfNeeded swallows it and the selected
     * tab still changes.
     */
    var selectedMenu: BottomNavMenu
        get() = selectedMenuState
        set(value) {
            navigateIfNeeded(navController, value.route)
            selectedMenuState = value
        }

    /**
     * Registered with this activity as lifecycle owner, so the callback is only active while the
     * activity is started and is removed on destroy.
     */
    private fun registerMainBackCallback() {
        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    /**
     * Both receivers use RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach them.
     * The first listens for the broadcast result action, the second for the login and logout
     * actions.
     */
    private fun registerReceivers() {
        ContextCompat.registerReceiver(this, tabHelperLazy, IntentFilter().apply {
            addAction("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, networkReceiver, IntentFilter().apply {
            addAction("com.pritabex.dartnbiot.ACTION_LOGIN")
            addAction("com.pritabex.dartnbiot.ACTION_LOGOUT")
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Each launcher routes its result to one handler below. carManageLauncher and
     * consumableHisLauncher share handleCarPartResult, since both return a CarPartInfo extra.
     */
    private fun registerGoSettingsLauncher() {
        memberLoginLauncher = registerResultLauncher { result -> handleLoginResult(result) }
        deviceRegisterLauncher = registerResultLauncher { result -> handleDeviceRegisterResult(result) }
        noticeLauncher = registerResultLauncher { result -> handleNoticeResult(result) }
        pushLinkUrlLauncher = registerResultLauncher { result -> handlePushLinkUrlResult(result) }
        carRegLauncher = registerResultLauncher { result -> handleCarRegResult(result) }
        blackboxManageLauncher = registerResultLauncher { result -> handleBlackboxManageResult(result) }
        certificationLauncher = registerResultLauncher { result -> handleCertificationResult(result) }
        myMenuDetailLauncher = registerResultLauncher { result -> handleMyMenuDetailResult(result) }
        settingsLauncher = registerResultLauncher { it.resultCode }
        appReviewScenarioLauncher = registerResultLauncher { result -> handleAppReviewScenarioResult(result) }
        appReviewLauncher = registerResultLauncher { result -> handleAppReviewResult(result) }
        recommenderCodeCertificationLauncher = registerResultLauncher { result -> handleRecommenderCodeCertificationResult(result) }
        walletTermsStartLauncher = registerResultLauncher { result -> handleWalletTermsStartResult(result) }
        walletEarnedDetailLauncher = registerResultLauncher { result -> handleWalletEarnedDetailResult(result) }
        carManageLauncher = registerResultLauncher { result -> handleCarPartResult(result) }
        consumableHisLauncher = registerResultLauncher { result -> handleCarPartResult(result) }
    }

    /**
     * Reads the popup display map from prefs on every call rather than caching it, so each popup
     * decision sees the latest stored times.
     */
    private fun getDongleTimeMap(): HashMap<String, Long> =
        AppPrefs.getLongMap(this, AppPrefs.showPopupListKey)

    /**
     * combine emits only after all three badge flows have emitted once, then again on each change.
     * Example: shock history true, wallet false, my menu true gives {MenuTabD, MenuTabC}.
     */
    private val MainViewModel.badgedMenus: Flow<Set<BottomNavMenu>>
        get() = combine(shockHistoryBadge, walletBadge, myMenuBadge) { shockHistoryBadge, walletBadge, myMenuBadge ->
            Triple(shockHistoryBadge, walletBadge, myMenuBadge)
        }.map { (shockHistoryBadge, walletBadge, myMenuBadge) ->
            buildSet<BottomNavMenu> {
                if (shockHistoryBadge) add(BottomNavMenu.MenuTabD)
                if (walletBadge) add(BottomNavMenu.MenuTabE)
                if (myMenuBadge) add(BottomNavMenu.MenuTabC)
            }
        }

    /**
     * Wires each view-model flow to one reaction, and all of them are registered through the same
     * GU.collectWhenStarted call with this activity.
     */
    private fun observeFlows() {
        bindViewModel(viewModel)

        // A count of zero or less leaves the Yd count untouched; only a positive count is passed
        // on, as its decimal text.
        GU.collectWhenStarted(this, viewModel.badge) { count ->
            if (count > 0) {
                Yd.getInstance().setCount(this, count.toString())
            }
        }
        GU.collectWhenStarted(this, viewModel.observePoints()) { response ->
            applyMainInfo(response)
        }
        // Popups from the first list are shown only while canShowDialogs is true, so a pending
        // widget or push dialog set up in refreshApprovals holds them back.
        GU.collectWhenStarted(this, viewModel.takeFirstList()) { dongles ->
            if (isCanShowDialogs()) {
                viewModel.showNextPopup(dongles, getDongleTimeMap(), refreshCallback)
            }
        }
        // Dj0.z receives the value only while MenuTabB is selected; updates arriving on other tabs
        // are dropped rather than stored.
        GU.collectWhenStarted(this, viewModel.uiState2) { dongle ->
            if (selectedMenu == BottomNavMenu.MenuTabB) {
                Dj0.z(this, dongle)
            }
        }
    }

    private fun isCanShowDialogs(): Boolean = canShowDialogs

    private fun isTabVisibleOf(): Boolean = tabVisible

    /**
     * Routes every toast of this activity, including those from the back callback, through the
     * view model; the int duration is converted with Pd1.a.
     */
    override fun showToast(message: String, duration: Int) {
        viewModel.showToast(message, Pd1.a(duration))
    }

    /**
     * GONE removes the bottom nav from layout entirely, unlike setTabVisibility, which only
     * changes which menus the bar is given.
     */
    fun setBindingVisible(isVisible: Boolean) {
        binding.composeBottomNav.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setTabVisibility(visible: Boolean) {
        tabVisible = visible
    }

    /**
     * Does nothing without a selected uuid. Otherwise it sends the last known location with the
     * request, and the URL that comes back is opened by openUrl.
     */
    fun requestLinkUrl() {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        val latLng = locationProvider.lastLatLng()
        viewModel.requestChauffeurUrl(uuid, latLng.latitude, latLng.longitude) { url ->
            openUrl(url)
        }
    }

    fun requestBlackboxOff() {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        viewModel.requestBlackBoxOff(uuid) {
            viewModel.showToast(getString(R.string.dialog_request_blackbox_off))
        }
    }

    /**
     * Any filter other than ALL and DRIVING forces RECENTLY. For example, another filter with
     * sortOpt EXPIRED is sent as RECENTLY, while DRIVING with EXPIRED stays EXPIRED.
     */
    fun requestDongleList(filter: PointFilterType, sortOpt: PointHistorySortOption) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        val sort = if (filter != PointFilterType.ALL && filter != PointFilterType.DRIVING) PointHistorySortOption.RECENTLY else sortOpt
        viewModel.requestWallet(uuid, filter, sort)
    }

    fun requestAllDongleList(sortOpt: PointHistorySortOption) {
        requestDongleList(PointFilterType.ALL, sortOpt)
    }

    /**
     * Uses the same sort rule as requestDongleList, but loads the detail earned list.
     */
    fun requestMoreDongleList(filter: PointFilterType, sortOpt: PointHistorySortOption) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        val sort = if (filter != PointFilterType.ALL && filter != PointFilterType.DRIVING) PointHistorySortOption.RECENTLY else sortOpt
        viewModel.requestWalletDetailEarned(uuid, filter, sort)
    }

    fun requestDrivingDetail(drivingId: String) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        viewModel.requestWalletDrivingTrace(uuid, drivingId)
    }

    fun refreshDongleTime() {
        viewModel.showPopup(getDongleTimeMap(), refreshCallback)
    }

    fun requestShockDetail(seq: String, driveStatus: DriveStatus) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        findShockHistoryFragment()?.requestDriveDetail(uuid, seq) {
        }
    }

    /**
     * Needs both a uuid and a live ShockHistoryFragment; the removal toast shows only from the
     * fragment's completion callback.
     */
    fun removeShockHistory(seq: List<String>) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        findShockHistoryFragment()?.removeHistory(uuid, seq) {
            showToast(getString(R.string.toast_history_remove), 0)
        }
    }

    /**
     * Returns the view model's Job so the caller can cancel or join the request.
     */
    fun requestCompletion(onSuccess: () -> Unit): Job =
        viewModel.requestRevokeInaviPoint(onSuccess)

    /**
     * Unlike most requests here, this one passes getUuid() as is, so it is sent even when the uuid
     * is null or empty.
     */
    fun requestProfile(onResult: ((MyMenuInfo) -> Unit)? = null): Job =
        viewModel.requestMyMenu(getUuid(), onResult)

    fun requestUsageInfo() {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        viewModel.requestDeviceStatus(uuid)
    }

    fun requestUserSync() {
        // Sends the raw uuid, null allowed, and getMemberId(), which is empty until pass info with
        // an email has been loaded.
        viewModel.I1(getUuid(), getMemberId())
    }

    fun refreshWallet() {
        findWalletFragment()?.refreshWallet()
    }

    fun refreshShockHistory() {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        findShockHistoryFragment()?.refreshHistory(uuid)
    }

    fun changeShockHistoryTab(newSelectedTab: ShockType) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        findShockHistoryFragment()?.changeTab(uuid, newSelectedTab)
    }

    fun refreshOnResume(isFromPendingAction: Boolean = false) {
        // When called for a pending action and pass info is already loaded, the profile is not
        // requested again.
        if (isFromPendingAction && viewModel.getPassInfo() != null) return
        requestProfile()
    }

    /**
     * The changed blackbox toast appears only when isShowToast is true and only after
     * requestConnected calls back; changeBlackbox passes true for USER_CHANGE_CONNECTED.
     */
    fun refreshDeviceInfo(isShowToast: Boolean = false) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        viewModel.requestConnected(uuid) {
            if (isShowToast) {
                viewModel.showToast(getString(R.string.connected_black_box_changed))
            }
        }
    }

    fun checkDeviceInfo() {
        val uuid = getUuid()
        // Uses isBlank, unlike the isNotEmpty checks elsewhere, so a uuid of only spaces also
        // counts as absent and leads to resetMainScreen.
        if (uuid != null && !uuid.isBlank()) {
            refreshDeviceInfo()
            return
        }
        resetMainScreen()
    }

    fun requestApprove(isApprove: Boolean) {
        // After the server answers, the main info is reloaded with REFRESH so the approval state
        // shows.
        viewModel.requestApproveFms(isApprove) {
            refreshWithReason(MainRequestType.REFRESH)
        }
    }

    /**
     * Takes one of three paths. Logged out, it opens login. With no selected uuid, it shows the
     * tabs and device list, runs pending actions and clears badges. Otherwise it hides the tabs,
     * decides whether popups may show, and requests the main info.
     */
    private fun refreshApprovals(reqType: String) {
        if (isLoggedOut()) {
            pendingMenus.clear()
            val loginIntent = Intent(this, SnsLoginActivity::class.java)
            // Reads the activity's own intent, meaning the one that started it unless setIntent
            // was called. Only ACTION_SHOW_DIALOG and its message are forwarded to the login
            // screen.
            val action = intent?.getStringExtra("action")
            if (action == "com.pritabex.dartnbiot.ACTION_SHOW_DIALOG") {
                val message = intent?.getStringExtra("message") ?: ""
                loginIntent.putExtra("action", action)
                loginIntent.putExtra("message", message)
            }
            // The login result returns to handleLoginResult, which queues menus from loginResult
            // and reloads with RUN_APP.
            memberLoginLauncher.launch(loginIntent)
            return
        }

        val uuid = getUuid()?.takeIf { it.isNotEmpty() }
        // With no blackbox selected, processPendingActions runs here directly, since no main info
        // request follows.
        if (uuid == null) {
            setTabVisibility(true)
            viewModel.setDeviceListVisible(true)
            processPendingActions()
            setupBadge()
            viewModel.clearShockHistoryBadge()
            viewModel.clearWalletBadge()
            return
        }

        setTabVisibility(false)
        viewModel.setDeviceListVisible(false)

        // Example: pendingMenus holding SHOW_PUSH_AGREE_DIALOG, or a pending push action of
        // ACTION_SHOW_LINK_URL, makes canShowDialogs false, so the first-list popups are skipped
        // in observeFlows.
        var pendingIsDialog = pendingMenus.contains(PendingMenu.SHOW_WIDGET_DIALOG) || pendingMenus.contains(PendingMenu.SHOW_PUSH_AGREE_DIALOG)
        val pendingActionName = pendingAction?.pushIntent?.getStringExtra("action")
        if (pendingActionName == "com.pritabex.dartnbiot.ACTION_SHOW_LINK_URL" ||
            pendingActionName == "com.pritabex.dartnbiot.ACTION_SHOW_DIALOG"
        ) {
            pendingIsDialog = true
        }
        canShowDialogs = !pendingIsDialog

        val latLng = locationProvider.lastLatLng()
        // accuracy and speed hold the stored last notice and tip indexes, which default to 0. The
        // my menu destination listener writes them, and they are passed to requestMain in these
        // positions.
        val accuracy = AppPrefs.getInt2(this, AppPrefs.mainNoticeLastIdxKey, 0)
        val speed = AppPrefs.getInt2(this, AppPrefs.mainTipLastIdxKey, 0)

        // A review saved after an earlier failed send is resent once the main request calls back.
        viewModel.requestMain(uuid, reqType, latLng.latitude, latLng.longitude, accuracy, speed) {
            restoreAppReviewRequest()
        }
    }

    private fun launchRecommenderCertification(inputRecommenderCode: String) {
        // The code travels as the recommenderCode extra, which
        // handleRecommenderCodeCertificationResult reads back from the result.
        recommenderCodeCertificationLauncher.launch(Intent(this, CertificationActivity::class.java).apply {
            putExtra("fromActivity", "recommenderCodePopup")
            putExtra("recommenderCode", inputRecommenderCode)
        })
    }

    fun setChargeStopEnabled(isOpen: Boolean = false) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        // Returns without a request while no main state or dongle is loaded; the charge code comes
        // from the loaded main dongle, not from prefs.
        val chargeCode = viewModel.getMainState()?.dongle?.chargeCode ?: return
        viewModel.requestCharge(uuid, chargeCode) { }
    }

    fun moveToWallet() {
        val wallet = BottomNavMenu.MenuTabE
        // Cached wallet data is cleared only when switching in from another tab, so re-selecting
        // the wallet keeps what is shown.
        if (selectedMenu != wallet) {
            viewModel.clearWallet()
        }
        selectedMenu = wallet
    }

    /**
     * Hides the given event popups until a chosen time, then continues the popup chain. If nothing
     * is checked or idxList is empty, only dongleUpdateCallback runs.
     */
    fun applyTicketOption(isChecked: Boolean, idxList: List<Int> = emptyList(), option: String = "") {
        if (isChecked && idxList.isNotEmpty()) {
            val optionVal = option.toIntOrNull() ?: -1
            // Option 4 hides the popups with no expiry, by storing Long.MAX_VALUE as their time.
            val time = if (optionVal == 4) {
                Long.MAX_VALUE
            } else {
                // Traced through the table: option "3" adds 7 days and option "5" adds 3. A
                // non-numeric option becomes -1, and -1 or any index past 5 makes getOrNull return
                // null, which returns before dongleUpdateCallback runs.
                val addDays = intArrayOf(0, 0, 1, 7, 0, 3).getOrNull(optionVal) ?: return
                Calendar.getInstance().apply { add(Calendar.DATE, addDays) }.timeInMillis
            }
            val dongleUsageHisMap = AppPrefs.getLongMap(this, AppPrefs.showEventPopupListKey)
            // Each index is stored as a string key, so a popup already in the map gets its time
            // overwritten.
            idxList.map { it.toString() }.forEach { dongleUsageHisMap[it] = time }
            AppPrefs.putLongMap(this, AppPrefs.showEventPopupListKey, dongleUsageHisMap)
            dongleUpdateCallback.invoke()
            return
        }
        dongleUpdateCallback.invoke()
    }

    fun refreshWithReason(reason: MainRequestType) {
        // A RUN_APP refresh while logged in also queues REQUEST_MY_MENU; the reason's code becomes
        // the request type.
        if (reason == MainRequestType.RUN_APP && isLoggedIn()) {
            pendingMenus.add(PendingMenu.REQUEST_MY_MENU)
        }
        refreshApprovals(reason.code)
    }

    /**
     * Order matters here: the binding comes before Compose and navigation, launchers are
     * registered during onCreate, and handleIntent runs before the refresh so that pendingMenus
     * and pendingAction are already set when canShowDialogs is decided.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        registerMainBackCallback()
        binding.composeBottomNav.setContent {
            val badgedMenus by viewModel.badgedMenus.collectAsStateWithLifecycle(emptySet())
            // While tabs are visible, the bar gets the set MenuTabD, MenuTabE, MenuTabA; otherwise
            // it gets an empty set.
            val visibleMenus: Set<BottomNavMenu> = if (isTabVisibleOf()) {
                setOf(BottomNavMenu.MenuTabD, BottomNavMenu.MenuTabE, BottomNavMenu.MenuTabA)
            } else {
                emptySet()
            }

            // The second lambda changes selectedMenu, which navigates, and the third calls
            // handleMenuClick, which only acts on a re-selected tab in test mode.
            BottomNavBar(selectedMenu, { selectedMenu = it }, { handleMenuClick(it) }, visibleMenus, badgedMenus)
        }
        binding.composeMainContent.setContent {
            ConnectedTheme(LightColorScheme.primary.toArgb(), true) {
                // Hosts the review dialog content, drawn with the light scheme's primary color.
                ReviewDialogContent(this@MainActivity).Content()
            }
        }

        // Runs on every destination change, including ones caused by the selectedMenu setter, and
        // clears the badge for the screen being entered.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.navigation_shock_history) {
                lifecycleScope.launch {
                }
                // Entering shock history refreshes the widget and reapplies the badge count before
                // clearing that tab's badge.
                showWidget()
                setupBadge()
                viewModel.clearShockHistoryBadge()
            } else if (destination.id == R.id.navigation_wallet) {
                viewModel.clearWalletBadge()
            } else if (destination.id == R.id.navigation_my_menu) {
                // Does nothing while no main state is loaded; the indexes saved here are read back
                // in refreshApprovals for the next main request.
                viewModel.getMainState()?.let { dongle ->
                    // The main info's notice block has one index, for its notice and tip pages.
                    dongle.noticeInfo.let { usageInfo ->
                        AppPrefs.putInt(this, AppPrefs.mainNoticeLastIdxKey, usageInfo.id)
                        AppPrefs.putInt(this, AppPrefs.mainTipLastIdxKey, usageInfo.id)
                    }
                }
                viewModel.clearMyMenuBadge()
            }
        }
        registerReceivers()
        registerGoSettingsLauncher()
        observeFlows()
        resetBadgeIfNeeded()

        // Intent actions are only taken in when logged in, while onNewIntent calls handleIntent
        // without this check.
        if (isLoggedIn()) {
            handleIntent(intent)
        }
        // A non-empty code extra is used directly as the main request type. Otherwise the app
        // loads with RUN_APP.
        val code = intent?.getStringExtra("code")
        if (code != null && code.isNotEmpty()) {
            refreshApprovals(code)
        } else {
            refreshWithReason(MainRequestType.RUN_APP)
        }
    }

    /**
     * Intent actions are only taken while a blackbox uuid is selected. The widget blackbox-change
     * action queues SHOW_WIDGET_DIALOG. A listed push for another blackbox switches to it first.
     * Other known actions become pendingAction, depending on which extras they carry.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        if (getUuid().isNullOrEmpty()) {
            return
        }
        val action = intent.getStringExtra("action") ?: return
        if (action == "com.pritabex.dartbhiot.ACTION_WIDGET_CHANGE_BLACKBOX") {
            pendingMenus.add(PendingMenu.SHOW_WIDGET_DIALOG)
            return
        }
        // A wallet push with code extra "50002" sets the EXPIRED sort first. It then falls through
        // and is stored as a pending action by the when below.
        if (action == "com.pritabex.dartnbiot.ACTION_WALLET" && intent.getStringExtra("code") == "50002") {
            viewModel.setSortOption(PointHistorySortOption.EXPIRED, false)
        }
        if (action in listOf(
                "com.pritabex.dartnbiot.ACTION_LOW_BATTERY",
                "com.pritabex.dartnbiot.ACTION_SHOW_DIALOG",
                "com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE",
                "com.pritabex.dartbhiot.ACTION_WIDGET_CHANGE_BLACKBOX",
                "com.pritabex.dartbhiot.ACTION_WIDGET_LIVE",
                "com.pritabex.dartbhiot.ACTION_WIDGET_SHOCK",
                "com.pritabex.dartbhiot.ACTION_WIDGET_BLACKBOX_OFF",
                "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_USE",
                "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_MOVE"
            )
        ) {
            // A missing uuid becomes empty, so the action skips the switch and is handled by the
            // when below.
            val uuid = intent.getStringExtra("uuid") ?: ""
            // A push for another blackbox switches to it first
            if (uuid.isNotEmpty() && uuid != getUuid()) {
                val logId = intent.getStringExtra("logId")
                // changeBlackbox stores this PushActionInfo as pendingAction only after the server
                // accepts the device change.
                changeBlackbox(uuid, DongleChangeReason.PUSH_FROM_OTHER_BLACKBOX, PushActionInfo(intent, action, uuid, logId))
                return
            }
        }
        when (action) {
            "com.pritabex.dartbhiot.ACTION_WIDGET_LIVE",
            "com.pritabex.dartbhiot.ACTION_WIDGET_SHOCK",
            "com.pritabex.dartbhiot.ACTION_WIDGET_BLACKBOX_OFF",
            "com.pritabex.dartnbiot.ACTION_SHOW_LINK_URL",
            "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_USE",
            "com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE",
            "com.pritabex.dartnbiot.ACTION_WALLET",
            "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_MOVE",
            "com.pritabex.dartnbiot.ACTION_SHOW_DIALOG" -> {
                // This group is stored without a uuid, so it applies to the blackbox currently
                // selected.
                pendingAction = PushActionInfo(intent, action)
            }
            "com.pritabex.dartnbiot.ACTION_SMART_HIGH_TEMPERATURE_NOTIFICATION",
            "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY",
            "com.pritabex.dartnbiot.ACTION_CAR_MANAGE",
            "com.pritabex.dartnbiot.ACTION_MONTHLY_REPORT",
            "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_DRIVE",
            "com.pritabex.dartnbiot.ACTION_CAR_REG" -> {
                // This group is stored only with a non-empty uuid extra; otherwise the intent
                // leaves pendingAction unchanged.
                val uuid = intent.getStringExtra("uuid")
                if (uuid != null && uuid.isNotEmpty()) {
                    pendingAction = PushActionInfo(intent, action, uuid)
                }
            }
            "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP",
            "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP_CLEAR" -> {
                // Map actions need both a uuid and a non-empty logId; without a uuid extra the
                // method returns, and without a logId nothing is stored.
                val uuid = intent.getStringExtra("uuid") ?: return
                val logId = intent.getStringExtra("logId")
                if (uuid.isNotEmpty() && !logId.isNullOrEmpty()) {
                    pendingAction = PushActionInfo(intent, action, uuid, logId)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing the registrations made in onCreate.
        unregisterReceiver(tabHelperLazy)
        unregisterReceiver(networkReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DebugLogger.debug(TAG, "onNewIntent")

        // Handles the new intent's action first, then a code extra clears the loaded main info and
        // reloads with that code as the request type.
        handleIntent(intent)
        if (intent == null) return
        intent.getStringExtra("code")?.let {
            viewModel.clearMainInfo()
            refreshApprovals(it)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val map = kV0.get("PermissionUtil")
        // Only the first grant result is checked. An empty result, as from a cancelled request,
        // skips the denied popup and goes on to the actionName check.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            viewModel.setPopupState(PopupState.PermissionDenied)
            return
        }
        // The value read from kV0 for "PermissionUtil" decides the follow-up; only an actionName
        // of SOS_ALARM opens SosActivity.
        if (map["actionName"]?.toString() == "SOS_ALARM") {
            startActivity(Intent(this, SosActivity::class.java))
        }
    }

    private fun navigateIfNeeded(controller: NavController, route: String) {
        try {
            val currentDestination = controller.currentDestination
            val graph = controller.graph
            // Navigates only when the route differs from the current one. Popping to the start
            // destination with saveState and restoreState keeps each tab's own back stack, and
            // launchSingleTop avoids duplicate copies of a tab.
            if (currentDestination?.route != route) {
                controller.navigate(route) {
                    launchSingleTop = true
                    popUpTo(graph.startDestinationId) { saveState = true }
                    restoreState = true
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    fun sendRemoteCommand(command: RemoteCommand) {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        // The wait message is handed to the view model, and the callback reports whether a link
        // app is in use, which handleRemoteCommand checks first.
        viewModel.requestRemoteCommand(uuid, command, getString(R.string.conre_remote_configure_wait)) { isUsingLinkApp: Boolean ->
            handleRemoteCommand(command, isUsingLinkApp)
        }
    }

    fun openServiceInfo(extensionType: String, imgUrl: String, uuid: String) {
        // All three values must be non-blank to open ServiceInfoActivity; otherwise a network
        // error toast is shown instead.
        if (!extensionType.isBlank() && !imgUrl.isBlank() && !uuid.isBlank()) {
            startActivity(Intent(this, ServiceInfoActivity::class.java).apply {
                putExtra("extensionType", extensionType)
                putExtra("imgUrl", imgUrl)
                putExtra("uuid", uuid)
            })
            return
        }
        viewModel.showToast(getString(R.string.network_error))
    }

    private fun handleLoginResult(result: ActivityResult) {
        // Non-OK results leave loginResult in place and do nothing. On OK, each true flag queues
        // its menu in this order: push agree, tutorial, car registration, certification.
        if (result.resultCode == RESULT_OK) {
            loginResult?.let {
                if (it.showPushAgree) {
                    pendingMenus.add(PendingMenu.SHOW_PUSH_AGREE_DIALOG)
                }
                if (it.showTutorial) {
                    AppPrefs.putString(this, AppPrefs.lastTutorialDateKey, DartNBIOTApplication.APP_VERSION)
                    pendingMenus.add(PendingMenu.LAUNCH_TUTORIAL)
                }
                if (it.needCarInfo) {
                    pendingMenus.add(PendingMenu.LAUNCH_CAR_REG)
                }
                if (it.needCertification) {
                    pendingMenus.add(PendingMenu.LAUNCH_CERTIFICATION)
                }
            }
            // Cleared so a later login cannot reuse these flags. The home tab is then selected and
            // RUN_APP queues REQUEST_MY_MENU before the reload.
            loginResult = null
            selectedMenu = BottomNavMenu.MenuTabB
            refreshWithReason(MainRequestType.RUN_APP)
        }
    }

    private fun handleDeviceRegisterResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // The recommender dialog is queued before the car registration dialog, and only when
            // isUseRecommenderKey holds "true".
            if (AppPrefs.getString2(this, AppPrefs.isUseRecommenderKey) == "true") {
                pendingMenus.add(PendingMenu.SHOW_RECOMMENDER_CODE_DIALOG)
            }
            pendingMenus.add(PendingMenu.SHOW_CAR_REG_DIALOG)
            viewModel.clearMainInfo()
            // the main info is loaded again, and with it the queued popups are shown
            refreshWithReason(MainRequestType.REFRESH)
        }
    }

    private fun handleNoticeResult(result: ActivityResult) {
        // Reads the landing event whatever the result code was. API 33 and up use the type-safe
        // getSerializableExtra; older versions cast the result, and a wrong type becomes null and
        // returns.
        val data = result.data ?: return
        val landingEvent = if (Build.VERSION.SDK_INT >= 33) {
            data.getSerializableExtra("landingEvent", LandingEvent::class.java)
        } else {
            @Suppress("DEPRECATION")
            data.getSerializableExtra("landingEvent") as? LandingEvent
        } ?: return
        selectedMenu = when (landingEvent) {
            LandingEvent.MAIN -> BottomNavMenu.MenuTabB
            LandingEvent.SHOCK_HISTORY -> BottomNavMenu.MenuTabD
            LandingEvent.WALLET -> BottomNavMenu.MenuTabE
            LandingEvent.CONNECTED -> BottomNavMenu.MenuTabA
            LandingEvent.MY -> BottomNavMenu.MenuTabC
        }
    }

    /**
     * Ignores the result and goes on with the main popups using the current display map.
     */
    private fun handlePushLinkUrlResult(result: ActivityResult) {
        viewModel.showPopup(getDongleTimeMap(), refreshCallback)
    }

    private fun handleCarRegResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            processPendingActions()
        }
    }

    private fun handleBlackboxManageResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data ?: return
            @Suppress("UNCHECKED_CAST")
            val dongleList = (if (Build.VERSION.SDK_INT >= 33) {
                data.getSerializableExtra("dongleList", ArrayList::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("dongleList") as? ArrayList<*>
            }) as ArrayList<DongleInfoData>?
            if (dongleList != null) {
                viewModel.updateDongleList(dongleList, getUuid())
            }
            // changedMainDongle resets the view-model state after any list update.
            if (data.getBooleanExtra("changedMainDongle", false)) {
                viewModel.resetState()
            }
        }
    }

    private fun handleCertificationResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // The returned ctn reaches MyMenuFragment only if it is among the nav host's children;
            // otherwise it is dropped.
            result.data?.getStringExtra("ctn")?.let { updateMyMenuCtn(it) }
        }
    }

    private fun handleMyMenuDetailResult(result: ActivityResult) {
        // Result code 995 from the menu detail screen switches to MenuTabE.
        if (result.resultCode == 995) {
            selectedMenu = BottomNavMenu.MenuTabE
        }
    }

    private fun handleAppReviewScenarioResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            mainHelper.maybeRequestReview()
        }
    }

    private fun handleAppReviewResult(result: ActivityResult) {
        // Both branches send a non-positive review. A cancel sends it with no content, while OK
        // sends the typed content and shows the completion toast.
        if (result.resultCode == RESULT_CANCELED) {
            requestAppReview(false)
            return
        }
        if (result.resultCode == RESULT_OK) {
            val content = result.data?.getStringExtra("appReviewContent") ?: ""
            requestAppReview(false, content)
            viewModel.showToast(getString(R.string.conre_app_review_complete))
        }
    }

    private fun handleRecommenderCodeCertificationResult(result: ActivityResult) {
        // The code is submitted only when AppPrefs.isIdentityVerifiedKey is "true" and the result is OK. Every other case
        // goes to registerRecommenderCode.
        if (AppPrefs.getString2(this, AppPrefs.isIdentityVerifiedKey) == "true" && result.resultCode == RESULT_OK) {
            val recommenderCode = result.data?.getStringExtra("recommenderCode") ?: ""
            submitRecommenderCode(recommenderCode)
        } else {
            registerRecommenderCode()
        }
    }

    private fun handleWalletTermsStartResult(result: ActivityResult) {
        // Result 997 refreshes the wallet and 996 opens wallet certification; any other code does
        // nothing.
        if (result.resultCode == 997) {
            refreshWallet()
            return
        }
        if (result.resultCode == 996) {
            openWalletCertification()
        }
    }

    private fun handleWalletEarnedDetailResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            viewModel.clearWallet()
        }
    }

    private fun handleCarPartResult(result: ActivityResult) {
        // A missing or wrongly typed carPartInfo extra leaves the view-model state unchanged.
        if (result.resultCode == RESULT_OK) {
            val data = result.data ?: return
            val carPartInfo = if (Build.VERSION.SDK_INT >= 33) {
                data.getSerializableExtra("carPartInfo", CarPartInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("carPartInfo") as? CarPartInfo
            }
            if (carPartInfo != null) {
                viewModel.updateCarPartInfo(carPartInfo)
            }
        }
    }

    fun openMemberLogin() {
        // View-model state is reset before the login screen opens, and its result goes to
        // handleLoginResult.
        viewModel.resetState()
        memberLoginLauncher.launch(Intent(this, SnsLoginActivity::class.java))
    }

    fun openLink(linkType: LinkType?, linkUrl: String) {
        // A null type is ignored, as are types other than WEB_VIEW and BROWSER. The web view
        // result goes to handleNoticeResult, which may switch tabs.
        if (linkType == null) return
        when (linkType) {
            LinkType.WEB_VIEW -> {
                noticeLauncher.launch(Intent(this, NoticeWebViewActivity::class.java).apply {
                    putExtra("webViewUrl", linkUrl)
                })
            }
            LinkType.BROWSER -> {
                openUrl(linkUrl)
            }
            else -> Unit
        }
    }

    /**
     * Returns null, and does nothing, while MyMenuFragment is not among the nav host's children.
     */
    private fun updateMyMenuCtn(ctn: String): Unit? =
        findMyMenuFragment()?.updateCtn(ctn)

    private fun findHomeFragment(): HomeFragment? = findChildFragment()

    private fun findWalletFragment(): WalletFragment? = findChildFragment()

    private fun findShockHistoryFragment(): ShockHistoryFragment? = findChildFragment()

    private fun findConnectedFragment(): ConnectedFragment? = findChildFragment()

    private fun findMyMenuFragment(): MyMenuFragment? = findChildFragment()

    /**
     * Returns the first child of type T held by the nav host's child fragment manager. It returns
     * null when the nav host is missing or that tab's fragment is not attached.
     */
    private inline fun <reified T : Fragment> findChildFragment(): T? =
        findNavHostChildFragments()?.filterIsInstance<T>()?.firstOrNull()

    private fun findNavHostChildFragments(): List<Fragment>? =
        findNavHostFragment()?.childFragmentManager?.fragments

    /**
     * Found by the nav host container id; a fragment of another type there gives null through the
     * safe cast.
     */
    private fun findNavHostFragment(): NavHostFragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as? NavHostFragment

    /**
     * Re-selecting the current tab in test mode clears its cached data and reloads it.
     */
    private fun handleMenuClick(menu: BottomNavMenu) {
        // Only re-selecting the current tab in test mode clears cached values. Tabs other than
        // BottomNavMenu.MenuTabB, BottomNavMenu.MenuTabE and BottomNavMenu.MenuTabC do nothing.
        if (isTestMode() && menu == selectedMenu) {
            if (menu == BottomNavMenu.MenuTabB) {
                showToast("🏠", 0)
                // Removing these keys resets banner, popup, notice, tip and review prompt history,
                // so the reload that follows behaves as on a fresh install.
                val keys = listOf(AppPrefs.showBannerIdxListKey, AppPrefs.showPopupListKey, AppPrefs.showEventPopupListKey, AppPrefs.mainNoticeLastIdxKey, AppPrefs.mainTipLastIdxKey, AppPrefs.myMenuNoticeLastIdxKey, AppPrefs.myMenuTipLastIdxKey, AppPrefs.lastAppReviewDialogDateKey, AppPrefs.showAppReviewDialogTriggerKey)
                for (key in keys) {
                    AppPrefs.removePref(this, key)
                }
                viewModel.clearMainInfo()
                refreshWithReason(MainRequestType.REFRESH)
            } else if (menu == BottomNavMenu.MenuTabE) {
                showToast("💰", 0)
                AppPrefs.removePref(this, AppPrefs.closedTooltipFlagsKey)
                viewModel.clearWallet()
                requestDongleList(viewModel.pointFilter.value, viewModel.pointSortOption.value)
            } else if (menu == BottomNavMenu.MenuTabC) {
                showToast("😆", 0)
                AppPrefs.removePref(this, AppPrefs.myMenuNoticeLastIdxKey)
                AppPrefs.removePref(this, AppPrefs.myMenuTipLastIdxKey)
                viewModel.clearConnectResult()
                requestProfile()
            }
        }
    }

    /**
     * Test mode means AppUtils.getDebugFlag returns 2.
     */
    private fun isTestMode(): Boolean =
        AppUtils.getDebugFlag(DartNBIOTApplication.getAppContext()) == 2

    private fun resetBadgeIfNeeded() {
        // isFirstRunKey reads as true when unset, so the Yd reset runs once and the flag is then
        // stored as false.
        if (AppPrefs.getBooleanOrTrue(this, AppPrefs.isFirstRunKey)) {
            Yd.getInstance().reset()
            AppPrefs.putBoolean(this, AppPrefs.isFirstRunKey, false)
        }
    }

    private fun setupBadge() {
        // Applied only when Yd holds a non-empty count; a null count is treated as empty.
        if ((Yd.getInstance().getCount() ?: "").isNotEmpty()) {
            Yd.getInstance().apply(this)
        }
    }

    private fun showWidget() {
        WidgetMain().update(this)
    }

    private fun isLoggedIn(): Boolean =
        (AppPrefs.getString2(this, AppPrefs.authTokenKey) ?: "").isNotEmpty() || (AppPrefs.getString2(this, AppPrefs.authTokenCatm1Key) ?: "").isNotEmpty()

    private fun isLoggedOut(): Boolean = !isLoggedIn()

    /** The uuid of the selected blackbox: null or empty while none is selected */
    fun getUuid(): String? = AppPrefs.getString2(this, AppPrefs.uuidKey)

    /**
     * Reads as true when unset; saveDongle and syncDongleToWidget overwrite it with the dongle's
     * reward support flag.
     */
    fun isTermsAgreed(): Boolean =
        AppPrefs.getBooleanOrTrue(this, AppPrefs.rewardPointSupportFlagKey)

    fun hasRecommenderCode(): Boolean =
        AppPrefs.getString2(this, AppPrefs.isUseRecommenderKey) == "true"

    fun onRecommenderCodeSubmit(inputRecommenderCode: String, isTermsAgree: Boolean) {
        // When AppPrefs.isIdentityVerifiedKey is not "true", certification comes first. The agree dialog is shown
        // beforehand only when isTermsAgree is true.
        if (AppPrefs.getString2(this, AppPrefs.isIdentityVerifiedKey) == "true") {
            submitRecommenderCode(inputRecommenderCode)
        } else {
            if (!isTermsAgree) {
                launchRecommenderCertification(inputRecommenderCode)
                return
            }
            showAgreeDialog(AgreeType.RECOMMENDER_CODE) {
                launchRecommenderCertification(inputRecommenderCode)
            }
        }
    }

    private fun submitRecommenderCode(recommenderCode: String) {
        // Nothing is sent without a uuid or with a blank code. Result "0000" continues pending
        // actions, "6001" and "6002" reopen registration, and any other code is ignored.
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        if (recommenderCode.isBlank()) return
        viewModel.requestRecommenderCode(uuid, recommenderCode) { resultCode: String ->
            when (resultCode) {
                // 추천 성공
                "0000" -> processPendingActions()
                // 이미 추천 등록한 사용자 오류
                "6001", "6002" -> registerRecommenderCode()
            }
        }
    }

    fun showAgreeDialog(reason: AgreeType, afterAgree: (() -> Unit)? = null) {
        // afterAgree runs only from the view model's callback after the agreement request, never
        // right away.
        viewModel.requestTermsAgree(reason.code) {
            afterAgree?.invoke()
        }
    }

    /**
     * Looks the terms of [reason] up first (or the group holding them as a sub-term), then goes on as they say: where
     * they are not agreed yet, the wallet point terms popup (wallet points) or the referral code popup with the terms
     * (referral code); Home's fleet service popup (fleet service); else the agreement and [afterAgree].
     */
    fun showAgreeDialogAsync(reason: AgreeType, afterAgree: (() -> Unit)? = null) {
        // When no term or sub-term matches reason.code, nothing else happens, and afterAgree never
        // runs.
        viewModel.requestTermsLookUp { termsList ->
            // showAgreeDialog agrees from dongleSubList, which the lookup replaces only after this callback
            viewModel.dongleSubList = termsList
            // A group whose sub-term has the matching division also counts, so a reason can
            // resolve to the group that holds it.
            val terms = termsList.firstOrNull { it.division == reason.code || it.subTerms.any { sub -> sub.division == reason.code } } ?: return@requestTermsLookUp
            val agree: MainActivity.() -> Unit = { showAgreeDialog(reason, afterAgree) }
            when (reason) {
                AgreeType.WALLET_POINT -> checkTermsAndProceed(terms, agree)
                AgreeType.RECOMMENDER_CODE -> runIfTermsAgreed(terms, agree)
                AgreeType.FMS -> showThirdPartyTermsIfNeeded(terms)
                else -> agree()
            }
        }
    }

    /** The terms popup's agree: sends the agreement for [reason] (looked up when the popup was shown), then [onAgree]. */
    fun showTermsAgreeDialog(reason: AgreeType, onAgree: ((MainActivity) -> Unit)? = null) {
        // The lookup result is not used here; the agreement is sent after it returns, and onAgree
        // receives this activity.
        viewModel.requestTermsLookUp {
            showAgreeDialog(reason) { onAgree?.invoke(this) }
        }
    }

    fun handleInsurance(insurance: AutoInsuranceInfo?, isConfirm: Boolean) {
        syncUserDongles()
        // User dongles are synced regardless. openCarRegFromInsurance runs only when confirmed with an insurance
        // value.
        if (isConfirm && insurance != null) {
            openCarRegFromInsurance(insurance)
        }
    }

    override fun onEligible() {
        // The first review popup step appears 500 ms later, while the never-show-again flag is
        // reset right away.
        lifecycleScope.launch {
            delay(500L)
            viewModel.setPopupState(PopupState.AppReviewStep1)
        }
        mainHelper.setNeverShowAgain(false)
    }

    private fun restoreAppReviewRequest() {
        // Nothing to resend when no saved review exists. A saved value that fails to decode is
        // printed and skipped, and it stays stored.
        val json = AppPrefs.getString2(this, AppPrefs.appReviewRequestKey) ?: return
        val review = try {
            Json.decodeFromString<ReviewRequest>(json)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // The saved request is removed only from the success callback, so a failed resend keeps it
        // for the next main load.
        viewModel.requestReview(review.uuid, review.isPositive, review.content, {
            AppPrefs.removePref(this, AppPrefs.appReviewRequestKey)
        })
    }

    fun requestAppReview(isPositive: Boolean, content: String = "") {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        // A failed request is saved and sent again on the next refresh
        viewModel.requestReview(uuid, isPositive, content, null) { _ ->
            val body = ReviewRequest(uuid, isPositive, content)
            try {
                val json = Json.encodeToString(body)
                AppPrefs.putString(this, AppPrefs.appReviewRequestKey, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun syncUserDongles() {
        val uuid = getUuid()?.takeIf { it.isNotEmpty() } ?: return
        // The fetched list is applied against the uuid read before the request, even if the
        // selection changes meanwhile.
        viewModel.requestDongleList { viewModel.updateDongleList(it, uuid) }
    }

    /** Stores the main dongle's service flags and charge code (and the widget's uuid for 105) */
    fun saveDongle(dongle: MainDongleInfo) {
        AppPrefs.putBoolean(this, AppPrefs.isSupportedSosKey, dongle.isSupportedSos)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedCloudAlertKey, dongle.isSupportedCloudAlert)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedRemotePlayKey, dongle.isSupportedRemotePlay)
        AppPrefs.putBoolean(this, AppPrefs.isLaterOfferKey, dongle.isLaterOffer)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedAiParkingModeKey, dongle.isSupportedAiParkingMode)
        AppPrefs.putString(this, AppPrefs.chargeCodeKey, dongle.chargeCode)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedMyDriveKey, dongle.isSupportedMyDrive)
        AppPrefs.putBoolean(this, AppPrefs.isShowViewerLinkKey, dongle.isShowViewerLinkApp)
        AppPrefs.putBoolean(this, AppPrefs.rewardPointSupportFlagKey, dongle.isSupportedReward)
        if (dongle.chargeCode == "105") {
            AppPrefs.putString(this, AppPrefs.widgetUuidKey, dongle.uuid)
        }
        showWidget()
    }

    /**
     * Writes the same service flags as saveDongle, but from a DongleInfoData, and refreshes the
     * widget after the writes.
     */
    fun syncDongleToWidget(dongle: DongleInfoData) {
        AppPrefs.putBoolean(this, AppPrefs.isSupportedSosKey, dongle.isSupportedSos)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedCloudAlertKey, dongle.isSupportedCloudAlert)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedRemotePlayKey, dongle.isSupportedRemotePlay)
        AppPrefs.putBoolean(this, AppPrefs.isLaterOfferKey, dongle.isLaterOffer)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedAiParkingModeKey, dongle.isSupportedAiParkingMode)
        AppPrefs.putString(this, AppPrefs.chargeCodeKey, dongle.chargeCode)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedMyDriveKey, dongle.isSupportedMyDrive)
        AppPrefs.putBoolean(this, AppPrefs.isShowViewerLinkKey, dongle.isShowViewerLinkApp)
        AppPrefs.putBoolean(this, AppPrefs.rewardPointSupportFlagKey, dongle.isSupportedReward)
        // AppPrefs.widgetUuidKey is written only for charge code "105", so other codes leave its old value in
        // place.
        if (dongle.chargeCode == "105") {
            AppPrefs.putString(this, AppPrefs.widgetUuidKey, dongle.uuid)
        }
        showWidget()
    }

    /**
     * Checks in this order: a link app in use only shows a toast, MANUAL_RECORD shows a toast and
     * calls setChargeStopEnabled, and other blocking commands start a 30000 ms timeout.
     */
    private fun handleRemoteCommand(command: RemoteCommand, isUsingLinkApp: Boolean) {
        if (isUsingLinkApp) {
            viewModel.showToast(getString(R.string.remote_using_link_app))
            return
        }
        if (command == RemoteCommand.MANUAL_RECORD) {
            viewModel.showToast(getString(R.string.remote_record_start))
            setChargeStopEnabled()
            return
        }
        if (command.isBlocking) {
            startTimeout(30000L)
        }
    }

    fun startTimeout(timeoutMs: Long, onTimeout: (() -> Unit)? = null) {
        // The previous timeout is cancelled first, so a new call restarts the wait rather than
        // adding a second one.
        timeoutJob?.cancel()
        timeoutJob = lifecycleScope.launch {
            delay(timeoutMs)
            // cancelTimeout cancels this same job, but onTimeout still runs, because no suspension
            // point follows.
            cancelTimeout(true)
            onTimeout?.invoke()
        }
    }

    fun cancelTimeout(isTimeout: Boolean = false) {
        // Always tells the view model to stop waiting, even when no timeout job is running.
        viewModel.finishWaitingResponse(isTimeout)
        timeoutJob?.cancel()
        timeoutJob = null
    }

    fun changeBlackbox(uuid: String, reason: DongleChangeReason, pending: PushActionInfo? = null) {
        // The new uuid is stored and state reset only after the server accepts the change, so a
        // failed change keeps the old selection.
        viewModel.requestDeviceChange(uuid) {
            AppPrefs.putString(this, AppPrefs.uuidKey, uuid)
            viewModel.resetState()
            when (reason) {
                DongleChangeReason.USER_CHANGE_CONNECTED -> {
                    refreshDeviceInfo(true)
                }
                else -> {
                    // Only a push from another blackbox carries its action over, and it is handled
                    // after the REFRESH reload.
                    if (reason == DongleChangeReason.PUSH_FROM_OTHER_BLACKBOX) {
                        pendingAction = pending
                    }
                    if (reason == DongleChangeReason.USER_CHANGE_MY_BLACKBOX) {
                        viewModel.showToast(getString(R.string.connected_black_box_changed))
                    }
                    refreshWithReason(MainRequestType.REFRESH)
                }
            }
        }
    }

    fun powerOffBlackbox() {
        findHomeFragment()?.refreshHome()
        // Refreshes Home only when its fragment is attached, but shows the power-off toast either
        // way.
        viewModel.showToast(getString(R.string.blackbox_power_off))
    }

    /** Turns a blackbox setting on from a Home popup, e.g. smart high temperature: sent as a remote command */
    fun openSetting(command: RemoteCommand) {
        sendRemoteCommand(command)
    }

    /** Sends the stored notification and service flags to the server (app/config/modify) */
    fun requestCarInfo() {
        // Sends the raw uuid, null included, with a SettingsStore built from this activity.
        viewModel.requestModifySettings(getUuid(), SettingsStore(this))
    }

    /** Home's service card: an approved user joins at once, others see the approve popup first */
    fun showServiceJoin(type: AgreeType) {
        // Only a stored value of "Y" counts as approved; the key defaults to "N" when unset.
        if (AppPrefs.getStringOrDefault(this, AppPrefs.approveChauffeurKey, "N") == "Y") {
            startServiceJoin(type)
        } else {
            viewModel.sendEvent(PopupState.ChauffeurApprove())
        }
    }

    /** The service was approved: its link (chauffeur join page) opens */
    fun startServiceJoin(type: AgreeType) {
        // Closes the current popup first and then requests the link URL, which does nothing
        // without a selected uuid.
        viewModel.clearPopupState()
        requestLinkUrl()
    }

    // The name requestUserSync reads the member id by: the member's id (mail) from the menu data.
    private fun getMemberId(): String = viewModel.getPassInfo()?.memberInfo?.email.orEmpty()

    companion object {
        // Tag used for the debug log in onNewIntent.
        private const val TAG = "MainActivity"
    }

}

/*
 * Runs the home tab as Compose content: a NavHost switches between a home route and a my-blackbox
 * route, and a set of dialogs is drawn above it according to the popup state flows of the
 * activity-shared MainViewModel. Taps on the screens are routed either to helpers on the host
 * activity or to the private methods here, which build intents for the image viewer, parking
 * position, monthly report and safety-score web view. The navController field is assigned only
 * when Content composes, and refreshHome and refreshCallback read it, so Content must run before
 * either is called. Dialog buttons usually clear the popup state in the view model, which makes
 * the dialog drop out on the next recomposition.
 */
package com.pritabex.dartnbiot.presentation.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.talrevia.mapsdk.MyBlackboxScreen
import com.talrevia.mapsdk.TopBar
import com.talrevia.mapsdk.DongleChangeReason
import com.talrevia.mapsdk.showDongleStatusMessage
import com.talrevia.mapsdk.BottomNavMenu
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.MainInfo
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.MainRequestType
import com.talrevia.mapsdk.AgreeType
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.MonthlyReportInfo
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.RemoteCommand
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseComposeFragment
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.SafetyScoreInfo
import androidx.navigation.compose.NavHost
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.DriveStatus
import com.talrevia.mapsdk.DebugLogger
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.mydrive.MyDriveActivity
import com.pritabex.dartnbiot.presentation.mymenu.FmsAgreePopup
import com.pritabex.dartnbiot.presentation.parking.ParkingPositionActivity
import com.pritabex.dartnbiot.presentation.viewer.ImageViewerActivity
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.talrevia.mapsdk.startSosAlarm
import com.talrevia.mapsdk.saveConfirmFlags
import com.talrevia.mapsdk.openUrl
import com.talrevia.mapsdk.openMonthlyReport
import com.talrevia.mapsdk.openBlackboxManage
import com.talrevia.mapsdk.handleNoticeRightButton
import com.talrevia.mapsdk.handleNoticeLeftButton
import com.talrevia.mapsdk.openLiveView
import com.talrevia.mapsdk.onTermsAgreed
import com.talrevia.mapsdk.checkLiveAvailable
import com.talrevia.mapsdk.processPendingActions

class HomeFragment : BaseComposeFragment() {

    /**
     * activityViewModels gives this fragment the same MainViewModel instance as its host activity,
     * so popup, detail and remote-info state set from the activity side show up here.
     */
    override val viewModel: MainViewModel by activityViewModels()


    /**
     * 내 블랙박스 화면에서 뒤로가기 시 홈으로 돌아가 300ms 후 갱신
     */
    val refreshCallback: () -> Unit = {
        refreshHome(300L)
    }

    /**
     * Assigned from rememberNavController on every composition of Content; the remembered instance
     * stays the same across recompositions, and any read before the first composition throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavHostController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        GU.launchWhenResumed(this) {
            // A refresh is requested only when viewModel.getMainState() is non-null.
            if (viewModel.getMainState() != null) {
                // If mainActivity is null at that point, no refresh is sent.
                mainActivity?.refreshWithReason(MainRequestType.REFRESH)
            }
        }
    }

    /**
     * 내 블랙박스 화면이면 홈으로 돌아간 뒤 [refreshDelay] 후 갱신
     */
    fun refreshHome(refreshDelay: Long = 0L) {
        // Acts only while the my-blackbox route is current; called from the home route it does
        // nothing, not even the delayed refresh.
        if (navController.currentDestination?.route == Screen.MyBlackbox.route) {
            // The pop happens before the refresh is scheduled, so the refreshed data arrives with
            // home on top; the pop happens even when getMainState() is null and no refresh
            // follows.
            navController.popBackStack()
            if (viewModel.getMainState() != null) {
                // Launched in lifecycleScope, so a pending delay is cancelled with the fragment;
                // refreshCallback passes 300, giving a refresh about 300 ms after the pop, while
                // the default 0 sends it on the next dispatch.
                lifecycleScope.launch {
                    delay(refreshDelay)
                    mainActivity?.refreshWithReason(MainRequestType.REFRESH)
                }
            }
        }
    }

    /**
     * 주행 상태 [DriveStatus] 별 사용 가능 여부 확인
     * [isConnected] 블랙박스 연결 여부
     */
    private fun checkDriveStatus(driveStatus: DriveStatus, isConnected: Boolean): Boolean {
        if (!isConnected) {
            viewModel.showToast(getString(R.string.live_unconnected))
            return false
        }
        return when (driveStatus) {
            DriveStatus.FIRM_START -> {
                viewModel.showToast(getString(R.string.can_use_after_module_update))
                false
            }

            DriveStatus.FIRM_END -> {
                viewModel.showToast(getString(R.string.can_use_after_module_update))
                false
            }

            DriveStatus.PARKING -> {
                viewModel.showToast(getString(R.string.use_driving_mode))
                false
            }

            else -> {
                true
            }
        }
    }

    /**
     * Returns null when mainActivity is null, so the caller starts nothing.
     */
    private fun buildImageViewerIntent(imageUrl: String?): Intent? {
        return mainActivity?.let { activity ->
            Intent(activity, ImageViewerActivity::class.java).apply {
                // The URL is passed as given, including null, since every check on it is left to
                // the callers.
                putExtra("viewerType", ImageViewerActivity.ViewerType.URL)
                putExtra("imageUrl", imageUrl)
            }
        }
    }

    /**
     * Nothing starts when mainActivity is null.
     */
    private fun startMonthlyReport(monthlyReportInfo: MonthlyReportInfo, nbIotId: String?) {
        mainActivity?.let { activity ->
            val intent = Intent(activity, MyDriveActivity::class.java)
            // With an empty thumbnail, only the nbiotId extra is attached and none of the report
            // extras are.
            if (monthlyReportInfo.thumbnail.isNotEmpty()) {
                intent.putExtra("date", "")
                intent.putExtra("monthlyReportUrl", monthlyReportInfo.thumbnail)
                intent.putExtra("monthlyReportYearMonth", monthlyReportInfo.lastestYearMonth)
                intent.putExtra("fromActivity", "button")
            }
            // Added whether or not the thumbnail branch ran, and it may be null.
            intent.putExtra("nbiotId", nbIotId)
            startActivity(intent)
        }
    }

    private fun openSafetyScore(data: SafetyScoreInfo?) {
        // The elvis return leaves only the let block, so a null data, a null scoreUrl or an empty
        // scoreUrl ends the method without starting anything.
        mainActivity?.let { activity ->
            val webViewUrl = data?.scoreUrl?.takeIf { it.isNotEmpty() }
                ?: return@let
            DebugLogger.debug("url", webViewUrl)

            Intent(activity, WebViewActivity::class.java).apply {
                putExtra("type", "url")
                putExtra("title", getString(R.string.safety_score))
                putExtra("webViewUrl", webViewUrl)
                // data can be read without a null check here, because the earlier elvis has
                // already returned on a null data.
                if (data.isBatching) {
                    putExtra(
                        "toastMessage",
                        getString(R.string.conre_safety_score_batching),
                    )
                }
            }.also { startActivity(it) }
        }
    }

    private fun openLastParkingHistory(dongle: MainDongleInfo, forceImageViewer: Boolean = false) {
        // A null or empty uuid from the activity ends the method before any request is made, and
        // no message is shown.
        val trackingKey = mainActivity?.getUuid()
            ?.takeIf { it.isNotEmpty() }
            ?: return

        // A null response only shows the no-last-parking message. return@requestParkingLastOne ends the callback, not
        // openLastParkingHistory.
        viewModel.requestParkingLastOne(trackingKey) { response ->
            if (response == null) {
                viewModel.showToast(getString(R.string.conre_last_parking_none))
                return@requestParkingLastOne
            }

            // Only thumbnailUrl1 is considered for the image viewer.
            val imgUrl = response.thumbnailUrl1
            when {
                // The image viewer opens only when forced and isNullOrBlank rejects nothing about imgUrl.
                // A forced call whose URL fails that check still opens the parking position
                // screen.
                forceImageViewer && !imgUrl.isNullOrBlank() -> {
                    buildImageViewerIntent(imgUrl)?.let(::startActivity)
                }

                else -> {
                    // Uses the fragment's context instead of mainActivity, and the whole response
                    // object goes along as the parkingHistoryInfo extra, together with the
                    // selected dongle's charge code.
                    Intent(context, ParkingPositionActivity::class.java).apply {
                        putExtra("parkingHistoryInfo", response)
                        putExtra("chargeCode", dongle.chargeCode)
                    }.also(::startActivity)
                }
            }
        }
    }

    @Composable
    override fun Content() {
        // Keeps the field pointing at the controller that NavHost below uses, so refreshHome pops
        // the back stack of the screen actually shown.
        navController = rememberNavController()
        // popupState holds one dialog state at a time and eventPopupState holds a separate one;
        // both are collected with the lifecycle, so collection stops while the fragment is below
        // STARTED.
        val isObdCommState by viewModel.popupState.collectAsStateWithLifecycle()
        val popupEvent by viewModel.eventPopupState.collectAsStateWithLifecycle()
        // detailState is handed as is to HomeLayout, which renders loading and failure itself,
        // while the unwrapped value feeds the my-blackbox route and the notice dialog.
        val selectedDongleResult by viewModel.detailState.collectAsStateWithLifecycle()
        // Any result other than UiState.Success falls back to MainInfo.default, so selectedDongle is never null
        // while loading or on failure.
        val selectedDongle = (selectedDongleResult as? UiState.Success)?.data ?: MainInfo.default

        val destinationController = navController
        // Keyed on the controller, so the listener is added once per controller and removed in
        // onDispose; without the removal, each recreation of the effect would add another
        // listener.
        DisposableEffect(destinationController) {
            val listener = NavController.OnDestinationChangedListener { _, _, _ ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // Each destination change, for example home to my-blackbox, asks the activity
                    // to rebuild its options menu on the main dispatcher.
                    mainActivity?.invalidateOptionsMenu()
                }
            }
            destinationController.addOnDestinationChangedListener(listener)
            onDispose {
                destinationController.removeOnDestinationChangedListener(listener)
            }
        }

        // Re-requests the my-blackbox data only while that route is showing, so switching dongles
        // from home does not load that screen's data.
        LaunchedEffect(selectedDongle.dongle) {
            if (navController.currentDestination?.route == Screen.MyBlackbox.route) {
                viewModel.requestMyBlackboxData(
                    selectedDongle.dongle.uuid,
                    selectedDongle.dongle.chargeCode,
                )
            }
        }
        LaunchedEffect(selectedDongle) {
            if (navController.currentDestination?.route == Screen.MyBlackbox.route) {
                viewModel.requestMyBlackboxData(
                    selectedDongle.dongle.uuid,
                    selectedDongle.dongle.chargeCode,
                )
            }
        }

        // isObdCommState holds one value, so at most one of the following dialogs shows at a time.
        // The PopupState.Event dialog reads popupEvent instead and can appear alongside them.
        if (isObdCommState is PopupState.BlackboxOff) {
            // Yes clears the popup state before asking the activity to turn the blackbox off; No
            // just clears it.
            CommonPopup(
                message = stringResource(id = R.string.popup_blackbox_off),
                positiveText = stringResource(id = R.string.yes),
                negativeText = stringResource(id = R.string.no),
                onPositiveClick = {
                    viewModel.clearPopupState()
                    mainActivity?.requestBlackboxOff()
                },
                onNegativeClick = {
                    viewModel.clearPopupState()
                },
            )
        }

        // The terms field decides which dialog is shown: with no terms a plain approve/deny popup
        // appears, otherwise a captioned popup that can open the terms.
        if (isObdCommState is PopupState.ChauffeurApprove) {
            val event = isObdCommState as PopupState.ChauffeurApprove
            val title = stringResource(id = R.string.dlg_chauffeur_service)
            val chauffeurInfo = event.terms
            if (chauffeurInfo == null) {
                CommonPopup(
                    message = title,
                    positiveText = stringResource(id = R.string.approve),
                    negativeText = stringResource(id = R.string.deny),
                    onPositiveClick = {
                        mainActivity?.let {
                            // Approval is stored under approveChauffeurKey as "Y" before the
                            // activity is asked to request its link URL.
                            AppPrefs.putString(
                                it,
                                AppPrefs.approveChauffeurKey,
                                "Y",
                            )
                            it.requestLinkUrl()
                        }
                    },
                    onNegativeClick = {
                        viewModel.clearPopupState()
                    },
                )
            } else {
                // The prefix depends on isNecessary; for a required term, the message is the
                // necessary label, a space and the term title.
                val message =
                    if (chauffeurInfo.isNecessary) {
                        stringResource(id = R.string.conre_necessary)
                    } else {
                        stringResource(id = R.string.conre_optional)
                    } + " " + chauffeurInfo.title
                // Tapping the caption opens the terms through openTerms without closing the popup.
                TermsCaptionPopup(
                    title = title,
                    message = message,
                    messageColor = BlackBoxColors.color19,
                    messageStyle = MaterialTheme.typography.body2_2,
                    onCaptionClick = {
                        openTerms(chauffeurInfo)
                    },
                    confirmText = stringResource(id = R.string.approve),
                    dismissText = stringResource(
                        id = R.string.deny,
                    ),
                    onConfirm = {
                        mainActivity?.let {
                            AppPrefs.putString(
                                it,
                                AppPrefs.approveChauffeurKey,
                                "Y",
                            )
                            // Unlike the plain popup, approval here starts the service join flow
                            // with the CHAUFFEUR agree type.
                            it.startServiceJoin(AgreeType.CHAUFFEUR)
                        }
                    },
                    onDismiss = {
                        viewModel.clearPopupState()
                    },
                )
            }
        }

        if (isObdCommState is PopupState.PushAgree) {
            CommonPopup(
                message = stringResource(id = R.string.dialog_push_agree),
                subMessage = stringResource(id = R.string.dialog_push_agree_2),
                positiveText = stringResource(id = R.string.yes),
                negativeText = stringResource(id = R.string.no),
                onPositiveClick = {
                    viewModel.clearPopupState()
                    mainActivity?.processPendingActions()
                    mainActivity?.let {
                        // processPendingActions runs for both buttons. saveConfirmFlags receives true on confirm and
                        // false on dismiss.
                        it.saveConfirmFlags(true)
                    }
                },
                onNegativeClick = {
                    viewModel.clearPopupState()
                    mainActivity?.processPendingActions()
                    mainActivity?.let {
                        it.saveConfirmFlags(false)
                    }
                },
            )
        }

        // The only button runs pending actions before clearing the popup state.
        if (isObdCommState is PopupState.ShowWidgetDialog) {
            CommonPopup(
                message = stringResource(id = R.string.popup_widget_change_pro_plus),
                positiveText = stringResource(id = R.string.confirm),
                onPositiveClick = {
                    mainActivity?.processPendingActions()
                    viewModel.clearPopupState()
                },
            )
        }

        if (isObdCommState is PopupState.FmsAgree) {
            val data = (isObdCommState as PopupState.FmsAgree).terms
            // Arguments are positional: the view model, the terms, the agree action and the
            // open-terms action; agreeing passes data.isTermsAgree to the activity.
            FmsAgreePopup(
                viewModel,
                data,
                {
                    mainActivity?.let { activity ->
                        activity.onTermsAgreed(data.isTermsAgree)
                    }
                },
                { openTerms(data) },
            )
        }

        if (isObdCommState is PopupState.AutoInsurance) {
            val event = isObdCommState as PopupState.AutoInsurance

            val title = stringResource(id = R.string.popup_insurance_samsung)
            // Both buttons clear the popup state first and then pass the same autoInsurance to the
            // activity, with true for confirm and false for cancel.
            CommonPopup(
                message = title,
                positiveText = stringResource(id = R.string.info_confirm),
                negativeText = stringResource(
                    id = R.string.cancel,
                ),
                onPositiveClick = {
                    viewModel.clearPopupState()
                    mainActivity?.handleInsurance(event.autoInsurance, true)
                },
                onNegativeClick = {
                    viewModel.clearPopupState()
                    mainActivity?.handleInsurance(event.autoInsurance, false)
                },
            )
        }

        if (isObdCommState is PopupState.FirmwareUpdate) {
            val event = isObdCommState as PopupState.FirmwareUpdate

            // Missing model keys become an empty string through orEmpty, so the version line still
            // formats rather than printing null.
            val blackboxBleFwVersion = event.updateKeyBlackboxModel.orEmpty()
            val dongleBleFwVersion = event.updateKeyDongleModel.orEmpty()
            val messageTitleFwVersion = stringResource(event.messageRes)
            val messageTitleDialog = event.messageSubRes?.let { stringResource(it) }

            // listOfNotNull drops the sub message when messageSubRes is null, which leaves two
            // paragraphs instead of three.
            val messageArr = listOfNotNull(
                messageTitleFwVersion,
                messageTitleDialog,
                stringResource(R.string.conre_firmware_update_message_info),
            )

            val title = stringResource(R.string.conre_firmware_update_title)
            // A version line appears only when isNullOrBlank is false for the current version. Missing
            // BLE versions become "" through orEmpty rather than "null".
            val fwVersionCurrentBb = event.blackboxVersion.takeIf { !it.isNullOrBlank() }?.let {
                stringResource(
                    R.string.conre_blackbox_firmware_version,
                    blackboxBleFwVersion,
                    it,
                )
            }

            val fwVersionCurrentDongle = event.dongleVersion.takeIf { !it.isNullOrBlank() }?.let {
                stringResource(
                    R.string.conre_dongle_firmware_version,
                    dongleBleFwVersion,
                    it,
                )
            }
            // With blackboxVersion "1.2" and a blank dongleVersion, only the blackbox line
            // survives, so no newline is added; with both set they are joined by one newline.
            val firmwareVersionArr =
                listOfNotNull(fwVersionCurrentBb, fwVersionCurrentDongle).joinToString("\n")
            val contentArr = arrayOf(
                firmwareVersionArr,
                stringResource(R.string.firmware_update_message_bottom_info),
                stringResource(R.string.firmware_update_message_url_info),
            )
            // Paragraphs in both the message and the content are separated by a blank line.
            val message = messageArr.joinToString("\n\n")
            val content = contentArr.joinToString("\n\n")
            // The only button clears the popup state and then calls onDismiss when the event has
            // one.
            CommonPopup(
                title = title,
                message = message,
                subMessage = content,
                positiveText = stringResource(id = R.string.confirm),
                onPositiveClick = {
                    viewModel.clearPopupState()
                    event.onDismiss?.invoke()
                }
            )
        }

        if (isObdCommState is PopupState.FirmwareFail) {
            CommonPopup(
                message = stringResource(id = R.string.popup_blackbox_download_fail),
                positiveText = stringResource(id = R.string.yes),
                negativeText = stringResource(id = R.string.no),
                onPositiveClick = {
                    viewModel.clearPopupState()

                    val dongle = viewModel.getMainData()
                    if (dongle != null) {
                        mainActivity?.let {
                            // The download goes through the activity's own viewModel with the
                            // dongle uuid and a null second argument.
                            it.viewModel.requestDownloadFirmware(dongle.uuid, null)
                        }
                    }
                },
                onNegativeClick = {
                    viewModel.clearPopupState()
                },
            )
        }

        if (isObdCommState is PopupState.Notice) {
            val event = isObdCommState as PopupState.Notice
            // Shows the event's message text as is under the notice title; confirm runs pending
            // actions, then clears the state.
            CommonPopup(
                title = stringResource(id = R.string.notice),
                message = event.message,
                positiveText = stringResource(id = R.string.confirm),
                onPositiveClick = {
                    mainActivity?.processPendingActions()
                    viewModel.clearPopupState()
                },
            )
        }

        if (isObdCommState is PopupState.HighTemperature) {
            CommonPopup(
                message = stringResource(id = R.string.popup_smart_high_temperature),
                positiveText = stringResource(id = R.string.yes),
                negativeText = stringResource(id = R.string.no),
                onPositiveClick = {
                    viewModel.clearPopupState()
                    mainActivity?.openSetting(RemoteCommand.SMART_HIGH_TEMPERATURE)
                },
                onNegativeClick = {
                    viewModel.clearPopupState()
                },
            )
        }

        if (isObdCommState is PopupState.WebView) {
            val event = isObdCommState as PopupState.WebView
            // Remembered inside the branch, so password mode resets to false whenever this dialog
            // leaves composition and a later PopupState.WebView state starts fresh.
            var isPasswordMode by remember { mutableStateOf(false) }

            // Both buttons clear the popup state first; confirm hands the popup info, the
            // currently selected dongle and the checkbox value to the activity, while dismiss
            // passes only the popup info and the checkbox value.
            NoticePopup(
                popupInfo = event.popupInfo,
                isOptionChecked = isPasswordMode,
                onConfirm = {
                    viewModel.clearPopupState()
                    mainActivity?.let { activity ->
                        activity.handleNoticeRightButton(event.popupInfo,
                            selectedDongle,
                            isPasswordMode,
                        )
                    }
                },
                onDismiss = {
                    viewModel.clearPopupState()
                    mainActivity?.let { activity ->
                        activity.handleNoticeLeftButton(event.popupInfo, isPasswordMode)
                    }
                },
                onOptionCheckedChange = {
                    isPasswordMode = it
                },
            )
        }
        // This dialog reads the separate event flow, so it can be on screen together with any of
        // the dialogs above.
        if (popupEvent is PopupState.Event) {
            val event = popupEvent as PopupState.Event
            // Remembered inside the branch, so the dash-cam toggle starts false again each time a
            // new PopupState.Event dialog is composed.
            var isDashCamEnabled by remember { mutableStateOf(false) }
            fun onConfirmDashCamSettingChanges() {
                // The popup's items are kept hidden for the period of its option when it is checked.
                val shownItems = event.eventInfo.itemList.map { it.idxValue }
                // The idxValue of every item in the popup's list is passed, together with the
                // checkbox value and the option type name.
                mainActivity?.applyTicketOption(isDashCamEnabled, shownItems, event.eventInfo.optionTypeName)
            }
            // Tapping an item opens its link without closing the popup; confirm clears the event
            // popup first and then applies the option.
            EventPopup(
                eventInfo = event.eventInfo,
                isOptionChecked = isDashCamEnabled,
                onOptionCheckedChange = {
                    isDashCamEnabled = it
                },
                onItemClick = { item ->
                    mainActivity?.openLink(item.linkTypeValue, item.linkUrlText)
                },
                onConfirm = {
                    viewModel.clearEventPopup()
                    onConfirmDashCamSettingChanges()
                },
            )
        }
        // The home route is the start destination, so the back stack holds at most home plus
        // my-blackbox when reached through the home screen's navigate call.
        NavHost(
            navController,
            Screen.Home.route,
            Modifier.fillMaxSize(),
        ) {
            // The home route is also the start destination passed to NavHost.
            composable(route = Screen.Home.route) {
                // Receives the unwrapped result, not the fallback default, so its loading and
                // error states come from the flow itself.
                HomeLayout(navController, selectedDongleResult)
            }

            composable(route = Screen.MyBlackbox.route) {
                // Gets the dongle of the current selection, or the default MainInfo's dongle while
                // the detail state is not a success.
                MyBlackboxLayout(selectedDongle.dongle)
            }
        }
    }

    @Composable
    internal fun HomeLayout(navController: NavController, selectedDongleResult: UiState<MainInfo>) {
        val isNoDevice by viewModel.isDeviceListVisible.collectAsStateWithLifecycle()
        // When the device list flag is true, only the no-device screen is composed and the early
        // return skips the pull-to-refresh state and HomeScreen.
        if (isNoDevice) {
            NoDeviceScreen(contentPadding) {
                mainActivity?.let { it.openBlackboxManage() }
            }
            return
        }

        val pullState = rememberPullToRefreshState()

        // The callbacks are passed by position, so their order must follow HomeScreen's parameter
        // list; the pull refresh sends a REFRESH request to the activity.
        HomeScreen(
            selectedDongleResult,
            pullState,
            { mainActivity?.refreshWithReason(MainRequestType.REFRESH) },
            contentPadding,
            { navController.navigate(Screen.MyBlackbox.route) },
            { dongle ->
                mainActivity?.let {
                    it.openLiveView(dongle)
                }
            },
            { dongle ->
                openLastParkingHistory(dongle)
            },
            ::openSafetyScore,
            { data, monthlyReportUrl, nbIotId ->
                mainActivity?.let {
                    it.openMonthlyReport(data, monthlyReportUrl, nbIotId)
                }
            },
            { monthlyReport, nbIotId ->
                startMonthlyReport(monthlyReport, nbIotId)
            },
            { fmsUrl ->
                mainActivity?.let {
                    it.openUrl(fmsUrl)
                }
            },
            {
                mainActivity?.showServiceJoin(AgreeType.CHAUFFEUR)
            },
            {
                // Sets the activity's selected bottom menu to MenuTabD.
                mainActivity?.selectedMenu = BottomNavMenu.MenuTabD
            },
            { dongle ->
                mainActivity?.let {
                    it.checkLiveAvailable(dongle)
                }
            },
            { dongle ->
                mainActivity?.let { activity ->
                    activity.startSosAlarm(dongle)
                }
            },
        )
    }

    @Composable
    internal fun MyBlackboxLayout(dongle: MainDongleInfo) {
        // The system back press and the top bar back arrow both call refreshCallback, so either
        // one pops to home and refreshes after 300 ms.
        BackHandler { refreshCallback() }
        // the screen's data is asked for as it opens (the effects above ask again when the dongle changes)
        LaunchedEffect(Unit) { viewModel.requestMyBlackboxData(dongle.uuid, dongle.chargeCode) }

        Scaffold(
            topBar = {
                TopBar(
                    title = stringResource(Screen.MyBlackbox.titleResId),
                    onBackClick = refreshCallback,
                )
            },
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .background(BlackBoxColors.color25)
                    .padding(it),
                Arrangement.Top,
                Alignment.Start,
            ) {
                // remoteInfo and dongleListResult are read only here, so they are collected only
                // while this route is composed.
                val remoteInfoResult by viewModel.remoteInfo.collectAsStateWithLifecycle()
                val dongleList by viewModel.dongleListResult.collectAsStateWithLifecycle()

                // Results other than UiState.Success show no remote settings.
                val remoteInfo = (remoteInfoResult as? UiState.Success)?.data

                // Most setting taps send one RemoteCommand through the activity; connect changes
                // the blackbox to the tapped uuid with the USER_CHANGE_MY_BLACKBOX reason, and a
                // null dongle list shows as empty.
                MyBlackboxScreen(
                    mainDongle = dongle,
                    dongleList = dongleList.orEmpty(),
                    remoteInfo = remoteInfo,
                    onClickPowerOff = {
                        mainActivity?.let { activity -> activity.showDongleStatusMessage(dongle) }
                    },
                    onClickConnect = { uuid ->
                        mainActivity?.let { activity -> activity.changeBlackbox(uuid, DongleChangeReason.USER_CHANGE_MY_BLACKBOX) }
                    },
                    onClickBrightLevel = { mainActivity?.sendRemoteCommand(RemoteCommand.LCD_BRIGHT) },
                    onClickVoice = { mainActivity?.sendRemoteCommand(RemoteCommand.VOICE_RECORD) },
                    onClickVolume = { mainActivity?.sendRemoteCommand(RemoteCommand.VOLUME) },
                    onClickAdas = { mainActivity?.sendRemoteCommand(RemoteCommand.ADAS) },
                    onClickManualRecord = { mainActivity?.sendRemoteCommand(RemoteCommand.MANUAL_RECORD) },
                    onClickLive = {
                        mainActivity?.let { activity -> activity.checkLiveAvailable(dongle) }
                    },
                )
            }
        }
    }
}

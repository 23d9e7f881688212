/*
 * Shows the user's registered dash cams in a Compose list and turns the single popup state held by
 * the view model into one dialog at a time. Each dialog button calls the view model and, in its
 * callback, most often reloads the list through refreshDongles. The Fg reason passed to
 * refreshDongles decides the follow-up: select the first dash cam and show the next queued dialog,
 * re-register after an FMS move, or do nothing more. Shared state is the dialogQueue filled after
 * a registration, the changedMainDongle flag returned on back, and the selected dash cam values
 * kept in AppPrefs. The receiver is registered in onCreate and unregistered in onDestroy, and the
 * result launchers are registered before the activity starts.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.Bb1
import com.talrevia.mapsdk.DateConverter
import com.talrevia.mapsdk.Fg
import com.talrevia.mapsdk.Hb1
import com.talrevia.mapsdk.TermsInfo
import com.talrevia.mapsdk.Jg
import com.talrevia.mapsdk.Lg
import com.talrevia.mapsdk.DongleInfoData
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.PG
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.aS
import com.talrevia.mapsdk.PowerSaveMode
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.vG0
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.InputPopup
import com.talrevia.mapsdk.yI0
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import com.pritabex.dartnbiot.presentation.carmanage.CarRegActivity
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.talrevia.mapsdk.BlackboxManageScreen
import com.talrevia.mapsdk.SheetUiState
import com.talrevia.mapsdk.WheelItem
import com.talrevia.mapsdk.toBlackboxDongle

class BlackboxManageActivity : BaseActivity() {

    /**
     * Lazy so the receiver is built on first use in onCreate; property initializers run in
     * declaration order, so building it eagerly here would read onBroadcastResult before that
     * lambda's initializer, declared below, has run.
     */
    private val receiver: Jg by lazy { Jg(onBroadcastResult) }

    // Dialogs waiting to be shown one after another
    private val dialogQueue = mutableListOf<vG0>()

    private val viewModel: Lg by viewModels()

    private lateinit var blackboxRegLauncher: ActivityResultLauncher<Intent>
    private lateinit var recommenderCodeLauncher: ActivityResultLauncher<Intent>
    /**
     * Set once registerDongle's callback stores a new selected dash cam, and sent back to the
     * caller under "changedMainDongle" when the user leaves by back.
     */
    private var changedMainDongle = false

    // Handles the result codes delivered through the broadcast receiver
    private val onBroadcastResult: (String?) -> Unit = { resultCode ->
        when (resultCode) {
            "10011" -> refreshDongles(Fg.AFTER_CHANGE_DEVICE)
            "20021", "20022" -> {
                refreshDongles(Fg.NONE)
                if (resultCode == "20022") {
                    showFirmwareFailPopup()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val mDeviceListState by viewModel.Z().collectAsStateWithLifecycle()
            val popupState by viewModel.t().collectAsStateWithLifecycle()

            // Any state other than UiState.Success shows an empty list.
            val mDeviceList = when (val state = mDeviceListState) {
                is UiState.Success -> state.data
                else -> null
            } ?: emptyList()

            val deviceListState = rememberLazyListState()
            // Keyed on readPreference(), so the list jumps back to its first row whenever that
            // value differs on a recomposition, not on every recomposition.
            LaunchedEffect(readPreference()) {
                deviceListState.scrollToItem(0)
            }

            // Popups
            when (val currentPopup = popupState) {
                is PopupState.RecommenderCode -> {
                    // Decides both the positive button label and its action: verified users submit
                    // the code at once, others go to certification first.
                    val isIdentityVerified = currentPopup.g()
                    val terms = currentPopup.f()
                    InputPopup(
                        message = stringResource(R.string.input_recommender_code) + stringResource(R.string.recommender_code_options),
                        subMessage = listOf(
                            stringResource(R.string.recommender_code_description_1),
                            stringResource(R.string.recommender_code_description_2)
                        ).joinToString("\n"),
                        editHint = stringResource(R.string.input_recommender_code),
                        isLegalVisible = currentPopup.f() != null,
                        legalText = terms?.n(LocalContext.current) ?: "",
                        legalUnderlineText = stringResource(R.string.recommender_code_term),
                        legalTextColor = BlackBoxColors.color24,
                        positiveText = stringResource(if (isIdentityVerified) R.string.confirm else R.string.go_identity_certification),
                        negativeText = stringResource(R.string.skip),
                        onLegalClick = {
                            currentPopup.f()?.let { this@BlackboxManageActivity.openTermsWebView(it) }
                        },
                        onPositiveClick = { recommenderCode ->
                            if (isIdentityVerified) {
                                this@BlackboxManageActivity.submitRecommenderCode(recommenderCode)
                            } else {
                                // The typed code travels with the certification request; the
                                // recommenderCodeLauncher callback later reads a "recommenderCode"
                                // extra from the returned data and submits it.
                                recommenderCodeLauncher.launch(Intent(this@BlackboxManageActivity, CertificationActivity::class.java).apply {
                                    putExtra("fromActivity", "recommenderCodePopup")
                                    putExtra("recommenderCode", recommenderCode)
                                })
                            }
                        },
                        onNegativeClick = {
                            this@BlackboxManageActivity.showNextDialog()
                        }
                    )
                }

                is PopupState.ConfirmFmsMove -> {
                    val dongle = currentPopup.f()
                    val email = currentPopup.g()
                    CommonPopup(
                        message = stringResource(R.string.conre_confirm_fms_move, dongle.nickname),
                        positiveText = stringResource(R.string.conre_yes),
                        negativeText = stringResource(R.string.conre_no),
                        onPositiveClick = {
                            this@BlackboxManageActivity.moveDongleFms(
                                dongle,
                                email
                            )
                        },
                        onNegativeClick = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) }
                    )
                }

                is PopupState.CarInfoRegister -> {
                    CommonPopup(
                        message = stringResource(R.string.popup_reg_car),
                        positiveText = stringResource(R.string.reg_info),
                        negativeText = stringResource(R.string.cancel),
                        onPositiveClick = { this@BlackboxManageActivity.launchBlackboxReg() },
                        onNegativeClick = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) }
                    )
                }

                is PopupState.FmsMoveAgree -> {
                    val dongle = currentPopup.f()
                    val email = currentPopup.g()
                    CommonPopup(
                        message = stringResource(
                            R.string.conre_confirm_fms_move_agree,
                            email,
                            dongle.nickname
                        ),
                        subMessage = stringResource(
                            R.string.conre_confirm_fms_move_agree_sub,
                            email,
                            dongle.nickname
                        ),
                        positiveText = stringResource(R.string.conre_approve),
                        negativeText = stringResource(R.string.conre_deny),
                        onPositiveClick = {
                            this@BlackboxManageActivity.showConfirmFmsMovePopup(
                                dongle,
                                email
                            )
                        },
                        onNegativeClick = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) }
                    )
                }

                is PopupState.LegalResponsibility -> {
                    yI0.x(
                        onAction = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) }
                    )
                }

                is PopupState.FirmwareFail -> {
                    CommonPopup(
                        message = stringResource(R.string.popup_blackbox_download_fail),
                        positiveText = stringResource(R.string.yes),
                        negativeText = stringResource(R.string.no),
                        onPositiveClick = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) },
                        onNegativeClick = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) }
                    )
                }

                is PopupState.RequestFirmwareUpdate -> {
                    val dongle = currentPopup.e()
                    CommonPopup(
                        message = getString(R.string.request_blackbox_update),
                        positiveText = getString(R.string.yes),
                        negativeText = getString(R.string.no),
                        onPositiveClick = {
                            this@BlackboxManageActivity.handleDownloadFirmware(
                                dongle.T0()
                            )
                        },
                        onNegativeClick = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) }
                    )
                }

                is PopupState.BlackboxRename -> {
                    val nickname = currentPopup.e().nickname
                    InputPopup(
                        message = getString(R.string.change_nickname),
                        positiveText = getString(R.string.change),
                        negativeText = getString(R.string.cancel),
                        maxInputLength = 11,
                        inputText = nickname,
                        onPositiveClick = { this@BlackboxManageActivity.renameDongle(currentPopup.e().T0(), it) },
                        onNegativeClick = { this@BlackboxManageActivity.refreshDongles(Fg.NONE) }
                    )
                }

                is PopupState.BlackboxRemove -> {
                    val dongle = currentPopup.e()
                    CommonPopup(
                        message = getString(R.string.dialog_remove_device),
                        positiveText = getString(R.string.yes),
                        negativeText = getString(R.string.no),
                        onPositiveClick = {
                            this@BlackboxManageActivity.removeDongle(
                                dongle.T0()
                            )
                        },
                        onNegativeClick = {
                            this@BlackboxManageActivity.refreshDongles(Fg.NONE)
                        }
                    )
                }

                else -> {}
            }

            BaseScreen(viewModel, shouldShowPowerOff = true) {
                DeviceListContent(
                    state = deviceListState, dongleList = mDeviceList, viewModel = viewModel,
                    onDeviceChange = { this@BlackboxManageActivity.onDongleSelected(it) },
                    onAddDevice = { this@BlackboxManageActivity.launchBlackboxReg() }
                )
            }
        }

        val filter = IntentFilter("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
        // RECEIVER_NOT_EXPORTED keeps the receiver from being reachable by other apps; the
        // matching unregisterReceiver is in onDestroy.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // Must run in onCreate, because the Activity Result API only accepts launcher registration
        // before the activity reaches STARTED; both launchers are lateinit and are first used
        // later by popup buttons.
        registerResultLaunchers()
        registerBackResultCallback()
        // Reads the intent that started the activity, so a "fail" result from a previous screen
        // shows the firmware failure popup on arrival.
        checkFirmwareResult()
        bindViewModel(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the activity comes to the foreground, including the first time and the
        // return from registration or certification screens; the reload also handles any FMS
        // extras still on the intent.
        refreshDongles(Fg.NONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }


    override fun showToast(message: String, duration: Int) {
        viewModel.showToast(message, Pd1.a.a(duration))
    }

    /**
     * Public entry point: once the view model's terms request for the given type calls back, the
     * Bb1 action runs with this activity and the recommender code.
     */
    fun requestTermsAgree(type: String, action: Bb1, recommenderCode: String) {
        viewModel.q0(type) {
            action.run(this, recommenderCode)
        }
    }

    private fun launchBlackboxReg() {
        val intent = Intent(this, BlackboxRegActivity::class.java)
        blackboxRegLauncher.launch(intent)
    }


    /**
     * An empty list returns at once, so no reason is acted on. AFTER_CHANGE_DEVICE stores widget
     * data for the first dash cam and shows the next queued dialog; AFTER_FMS_MOVE registers the
     * first dash cam as the selected one; NONE does nothing more.
     */
    private fun handleDongleListAfterReason(dongles: List<DongleInfoData>, reason: Fg) {
        val firstDongle = dongles.firstOrNull() ?: return
        when (reason) {
            Fg.AFTER_CHANGE_DEVICE -> {
                onDongleSelectedAfterChange(firstDongle)
                showNextDialog()
            }

            Fg.AFTER_FMS_MOVE -> {
                // An empty firmwareVersionHfw makes registerDongle finish with a reload under
                // AFTER_CHANGE_DEVICE, so the FMS move path ends by showing the next queued
                // dialog.
                registerDongle(
                    uuid = firstDongle.T0(), chargeCode = firstDongle.chargeCode,
                    isSupportedSos = firstDongle.h0(),
                    isSupportedCloudAlert = firstDongle.b1(),
                    isSupportedRemotePlay = firstDongle.P0(),
                    isLaterOffer = firstDongle.v1(), isSupportedAiParkingMode = firstDongle.W(),
                    isSupportedMyDrive = firstDongle.N0(),
                    isShowViewerLinkApp = firstDongle.z0(),
                    manufacturer = firstDongle.u0(),
                    firmwareVersionHfw = ""
                )
            }

            else -> {}
        }
    }

    private fun showNextDialog() {
        // An empty queue does nothing; each call consumes exactly one entry, so dialogs appear one
        // per call.
        val dialogType = dialogQueue.removeFirstOrNull() ?: return
        when (dialogType) {
            vG0.SHOW_RECOMMENDER_CODE_DIALOG -> requestTermsLookUp()
            vG0.SHOW_CAR_REG_DIALOG -> {
                // sortedBy on a Boolean puts false first, so the dash cam whose T0() equals
                // readPreference() moves to the front. For T0 values A, B, C and readPreference()
                // B, the keys are true, false, true and the order becomes B, A, C. With no match
                // the first listed dash cam is used.
                val firstDongleChargeCode = viewModel.Y()?.sortedBy { it.T0() != readPreference() }
                    ?.firstOrNull()?.chargeCode
                // Only charge codes 102 to 105 ask for car information; a null code, from a null
                // list or an empty one, is not in the set and shows nothing.
                if (setOf("103", "104", "105", "102").contains(firstDongleChargeCode) == true) {
                    requestCarInfoRegister()
                }
            }

            else -> {}
        }
    }

    private fun isIdentityVerified(): Boolean {
        // Stored as a string by handleDongleListInfo; toBoolean yields true only for "true" in any
        // letter case, so a missing value counts as unverified.
        return AppPrefs.getString2(this, AppPrefs.isIdentityVerifiedKey).toBoolean()
    }

    private fun openTermsWebView(terms: TermsInfo.Terms) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("type", "url")
        intent.putExtra("title", terms.w())
        intent.putExtra("webViewUrl", terms.y())
        startActivity(intent)
    }

    private fun isDongleConnected(uuid: String): Boolean {
        return viewModel.Y()?.find { it.T0() == uuid }?.isConnected ?: false
    }

    private fun handleFmsIntent(dongles: List<DongleInfoData>) {
        // FMS extras are read once and then removed from the intent, so later reloads, such as the
        // one in every onResume, do not reopen the agree popup.
        val intent = intent ?: return
        val fmsEmail = intent.getStringExtra("fmsEmail") ?: ""
        val fmsCtn = intent.getStringExtra("fmsCtn") ?: ""
        val dongle = dongles.find { it.u() == fmsCtn }
        // All three must hold: a non-empty email, a non-empty fmsCtn and a dash cam whose u()
        // equals fmsCtn; otherwise the extras are dropped without a popup.
        if (fmsEmail.isNotEmpty() && fmsCtn.isNotEmpty() && dongle != null) {
            showFmsMoveAgreePopup(dongle, fmsEmail)
        }
        intent.removeExtra("fmsEmail")
        intent.removeExtra("fmsCtn")
    }

    private fun registerDongle(
        uuid: String, chargeCode: String, isSupportedSos: Boolean, isSupportedCloudAlert: Boolean,
        isSupportedRemotePlay: Boolean, isLaterOffer: Boolean, isSupportedAiParkingMode: Boolean,
        isSupportedMyDrive: Boolean, isShowViewerLinkApp: Boolean, manufacturer: String,
        firmwareVersionHfw: String
    ) {
        // Everything below runs only in the view model's callback for this uuid: store the
        // capabilities, mark the selection as changed, warn about an expired term, tell the rest
        // of the app to refresh its uuid, then reload.
        viewModel.f0(uuid) {
            saveBlackboxState(
                uuid,
                chargeCode,
                isSupportedSos,
                isSupportedCloudAlert,
                isSupportedRemotePlay,
                isLaterOffer,
                isSupportedAiParkingMode,
                isSupportedMyDrive,
                isShowViewerLinkApp
            )
            changedMainDongle = true
            val expiredDate = DateConverter.parse(manufacturer, "yyyyMMddHHmmss")
            // Warns when DateConverter.daysBetween(today, expiry) + 1 <= 0. A result of -1 gives 0 and shows the
            // toast; a result of 0 gives 1 and shows nothing.
            if (DateConverter.daysBetween(DateConverter.parse(DateConverter.today(), "yyyyMMdd"), expiredDate) + 1 <= 0) {
                showToast(getString(R.string.cant_use_expiration), Toast.LENGTH_SHORT)
            }
            val intent = Intent("com.pritabex.dartnbiot.ACTION_UUID_REFRESH")
            // setPackage makes the broadcast explicit to this app's own package, so only receivers
            // inside the app get the uuid refresh.
            intent.setPackage(this@BlackboxManageActivity.packageName)
            sendBroadcast(intent)
            // An empty value ends with a reload that selects the first dash cam and shows the next
            // dialog; a non-empty value is passed to removeDongle as a uuid, and that removal then
            // reloads with AFTER_CHANGE_DEVICE.
            if (firmwareVersionHfw.isEmpty()) {
                refreshDongles(Fg.AFTER_CHANGE_DEVICE)
            } else {
                removeDongle(firmwareVersionHfw)
            }
        }
    }

    private fun refreshDongles(reason: Fg) {
        // A null readPreference() is sent as an empty string. The callback then runs in a fixed
        // order: clear stored state on an empty list, store the identity flag, act on the reason,
        // and last look at the FMS extras.
        viewModel.g0(readPreference() ?: "") { info ->
            val dongles = info.f()
            if (dongles.isEmpty()) {
                clearBlackboxState()
            }
            handleDongleListInfo(info)
            handleDongleListAfterReason(dongles, reason)
            handleFmsIntent(dongles)
        }
    }

    private fun checkFirmwareResult() {
        val intent = intent ?: return
        val firmwareResult = intent.getStringExtra("firmwareResult") ?: ""
        // Only the exact value "fail" opens the popup; a missing extra becomes an empty string and
        // is ignored.
        if (firmwareResult == "fail") {
            showFirmwareFailPopup()
        }
    }

    private fun handleDownloadFirmware(uuid: String) {
        viewModel.h0(uuid) {
            refreshDongles(Fg.NONE)
        }
    }

    private fun moveDongleFms(dongle: DongleInfoData, email: String) {
        viewModel.j0(dongle, email) {
            // Shows the moved message and then reloads with AFTER_FMS_MOVE, which registers the
            // first dash cam in the new list as the selected one.
            viewModel.M(getString(R.string.toast_dashcam_moved))
            refreshDongles(Fg.AFTER_FMS_MOVE)
        }
    }

    private fun renameDongle(uuid: String, nickname: String) {
        viewModel.m0(uuid, nickname) {
            // Sends the same app-internal uuid refresh broadcast as registerDongle before
            // reloading, without any follow-up dialog.
            val intent = Intent("com.pritabex.dartnbiot.ACTION_UUID_REFRESH")
            intent.setPackage(this@BlackboxManageActivity.packageName)
            sendBroadcast(intent)
            refreshDongles(Fg.NONE)
        }
    }

    private fun submitRecommenderCode(recommenderCode: String) {
        // Returns without a request when readPreference() is null or empty, or when the code is
        // blank; in those cases the dialog queue is not advanced either.
        val uuid = readPreference()?.ifEmpty { null } ?: return
        if (recommenderCode.isBlank()) return
        viewModel.n0(uuid, recommenderCode) { code ->
            if (setOf("6001", "6002").contains(code)) {
                dialogQueue.add(0, vG0.SHOW_RECOMMENDER_CODE_DIALOG)
            }
            showNextDialog()
        }
    }

    private fun removeDongle(uuid: String) {
        viewModel.p0(uuid) {
            val savedUuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
            // Clears the stored uuid only when the removed dash cam is the saved one, so the saved
            // selection never names a dash cam that was just removed.
            if (uuid == savedUuid) {
                AppPrefs.putString(this, AppPrefs.uuidKey, "")
            }
            aS.c.a().j(this, uuid)
            // AFTER_CHANGE_DEVICE makes the reload select the first remaining dash cam and show
            // the next queued dialog.
            refreshDongles(Fg.AFTER_CHANGE_DEVICE)
        }
    }

    private fun requestTermsLookUp() {
        viewModel.r0 { termsList ->
            val resultData = termsList.firstOrNull { it.r() == "400" }
                ?: return@r0
            // When B() is true the popup is shown without a terms link, otherwise with this terms
            // entry so its legal line can open the web view.
            if (resultData.B()) {
                showRecommenderCodePopup()
            } else {
                showRecommenderCodePopupWithTerms(resultData)
            }
        }
    }

    private fun handleDongleListInfo(info: PG) {
        AppPrefs.putString(
            this, AppPrefs.isIdentityVerifiedKey, info.h().toString()
        )
        if (info.f().isEmpty()) {
            clearBlackboxState()
        }
    }

    /**
     * Writes each value under its own AppPrefs key; clearBlackboxState reuses this with empty
     * strings and false for every flag.
     */
    private fun saveBlackboxState(
        uuid: String, chargeCode: String, isSupportedSos: Boolean, isSupportedCloudAlert: Boolean,
        isSupportedRemotePlay: Boolean, isLaterOffer: Boolean, isSupportedAiParkingMode: Boolean,
        isSupportedMyDrive: Boolean, isShowViewerLinkApp: Boolean
    ) {
        AppPrefs.putString(this, AppPrefs.uuidKey, uuid)
        AppPrefs.putString(this, AppPrefs.chargeCodeKey, chargeCode)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedSosKey, isSupportedSos)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedCloudAlertKey, isSupportedCloudAlert)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedRemotePlayKey, isSupportedRemotePlay)
        AppPrefs.putBoolean(this, AppPrefs.isLaterOfferKey, isLaterOffer)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedAiParkingModeKey, isSupportedAiParkingMode)
        AppPrefs.putBoolean(this, AppPrefs.isSupportedMyDriveKey, isSupportedMyDrive)
        AppPrefs.putBoolean(this, AppPrefs.isShowViewerLinkKey, isShowViewerLinkApp)
    }

    private fun registerResultLaunchers() {
        blackboxRegLauncher =
            registerActivityResultLauncher {
                // Only a successful registration queues dialogs. The recommender step is added
                // first when the stored isUseRecommender string is "true", then the car
                // registration check, giving [recommender, car] or just [car].
                if (it.resultCode == RESULT_OK) {
                    val isUseRecommender = AppPrefs.getString2(this, AppPrefs.isUseRecommenderKey)
                        .toBoolean()
                    if (isUseRecommender) {
                        dialogQueue.add(vG0.SHOW_RECOMMENDER_CODE_DIALOG)
                    }
                    dialogQueue.add(vG0.SHOW_CAR_REG_DIALOG)
                }
            }
        recommenderCodeLauncher =
            registerActivityResultLauncher { result ->
                if (isIdentityVerified() && result.resultCode == RESULT_OK) {
                    val code = result.data?.getStringExtra("recommenderCode") ?: ""
                    submitRecommenderCode(code)
                } else {
                    // Failing or cancelled certification puts the recommender step back at the
                    // front and shows it again at once.
                    dialogQueue.add(0, vG0.SHOW_RECOMMENDER_CODE_DIALOG)
                    showNextDialog()
                }
            }
    }

    private fun registerBackResultCallback() {
        onBackPressedDispatcher.addCallback(this) {
            val intent = Intent()
            // The current list is sent back as an ArrayList copy; when the view model has no list
            // the extra is left out.
            viewModel.Y()?.let {
                intent.putExtra("dongleList", ArrayList(it))
            }
            intent.putExtra("changedMainDongle", changedMainDongle)
            // Back always finishes with RESULT_OK, so the caller must look at changedMainDongle to
            // know whether the selection changed.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun requestCarInfoRegister() {
        viewModel.setPopupState(PopupState.CarInfoRegister)
    }

    private fun showFirmwareFailPopup() {
        viewModel.setPopupState(PopupState.FirmwareFail)
    }

    private fun showFmsMoveAgreePopup(dongle: DongleInfoData, email: String) {
        viewModel.setPopupState(PopupState.FmsMoveAgree(dongle, email))
    }

    private fun showConfirmFmsMovePopup(dongle: DongleInfoData, email: String) {
        viewModel.setPopupState(PopupState.ConfirmFmsMove(dongle, email))
    }

    private fun showRecommenderCodePopup() {
        viewModel.setPopupState(PopupState.RecommenderCode(isIdentityVerified()))
    }

    private fun showRecommenderCodePopupWithTerms(terms: TermsInfo.Terms) {
        viewModel.setPopupState(PopupState.RecommenderCode(isIdentityVerified(), terms))
    }

    private fun clearBlackboxState() {
        saveBlackboxState("", "", false, false, false, false, false, false, false)
    }

    private fun getCarTypeCode(uuid: String): String {
        return viewModel.Y()?.find { it.T0() == uuid }?.L1()?.c() ?: "01"
    }

    private fun onDongleSelected(dongle: DongleInfoData) {
        // A disconnected dash cam only gets a message; no popup is set.
        if (!dongle.isConnected) {
            viewModel.M(getString(R.string.live_unconnected))
            return
        }
        val location = dongle.L1()
        // The value of L1() is compared with PowerSaveMode: DISABLED leads to the firmware update
        // popup, LOW_POWER and ULTRA_LOW_POWER to a message, and any other value returns with
        // nothing shown.
        val message = when (location) {
            PowerSaveMode.DISABLED -> null
            PowerSaveMode.LOW_POWER -> getString(R.string.cant_use_suspend_low)
            PowerSaveMode.ULTRA_LOW_POWER -> getString(R.string.cant_use_suspend)
            else -> return
        }
        if (message != null) {
            viewModel.M(message)
        } else {
            viewModel.setPopupState(PopupState.RequestFirmwareUpdate(dongle))
        }
    }

    private fun onDongleSelectedAfterChange(dongle: DongleInfoData) {
        // Only charge code 105 stores the dongle uuid under AppPrefs.widgetUuidKey.
        if (dongle.chargeCode == "105") {
            AppPrefs.putString(this, AppPrefs.widgetUuidKey, dongle.T0())
        }
        updateWidget()
    }

    companion object {
        const val INDEX_FIRST = 0
        const val INDEX_SECOND = 1
    }

}

/**
 * The dash cam list of blackbox management (BlackboxManageScreen) over the server's list. A row
 * tap goes to onDeviceChange; the settings button offers renaming and removing, the update button
 * the firmware update popup, the car button car registration; back goes through the activity's
 * back callback.
 */
@Composable
fun DeviceListContent(
    state: LazyListState,
    dongleList: List<DongleInfoData>,
    viewModel: Lg,
    onDeviceChange: (DongleInfoData) -> Unit,
    onAddDevice: () -> Unit,
) {
    val context = LocalContext.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // A missing stored uuid becomes an empty string, which the screen gets as currentUuid.
    val currentUuid = AppPrefs.getString2(context, AppPrefs.uuidKey) ?: ""
    // Rows carry the uuid as nbiotId, so each row finds its dash cam again by it.
    val dongleOf = { nbiotId: String -> dongleList.first { it.uuid == nbiotId } }
    BlackboxManageScreen(
        dongleListState = state,
        dongleList = dongleList.map { it.toBlackboxDongle() },
        currentUuid = currentUuid,
        onBack = { backDispatcher?.onBackPressed() },
        onClickDeviceChange = { onDeviceChange(dongleOf(it.nbiotId)) },
        onClickRegister = onAddDevice,
        onClickSetting = { row ->
            val dongle = dongleOf(row.nbiotId)
            viewModel.setUiState(
                SheetUiState.Show(
                    dongle.nickname,
                    listOf(
                        WheelItem(context.getString(R.string.change_nickname), onClick = {
                            viewModel.setPopupState(PopupState.BlackboxRename(dongle))
                        }),
                        WheelItem(context.getString(R.string.conre_delete), onClick = {
                            viewModel.setPopupState(PopupState.BlackboxRemove(dongle))
                        }),
                    )
                )
            )
        },
        onClickUpdate = { viewModel.setPopupState(PopupState.RequestFirmwareUpdate(dongleOf(it.nbiotId))) },
        onClickAddInfo = { context.startActivity(Intent(context, CarRegActivity::class.java)) },
    )
}

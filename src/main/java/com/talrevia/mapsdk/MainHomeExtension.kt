/*
 * Extension functions on MainActivity that turn main-screen data, pending push or widget actions
 * and notice-popup button presses into popup events sent through viewModel.sendEvent, activity
 * launches and AppPrefs writes. The main path is applyMainInfo: it stores the dongle and the
 * identity flag, dispatches pendingAction by its pushType string, drains the pendingMenus queue,
 * and only then clears pendingAction so that action runs once. The functions share the activity's
 * pendingAction, pendingMenus, selectedMenu and launchers. Several features also share AppPrefs
 * values, such as the identity-verified string and the map of popup expiry times.
 */
package com.talrevia.mapsdk

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxManageActivity
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxRegActivity
import com.pritabex.dartnbiot.presentation.carmanage.CarManageActivity
import com.pritabex.dartnbiot.presentation.carmanage.CarRegActivity
import com.pritabex.dartnbiot.presentation.carmanage.carinfo.CarInfoRegisterActivity
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import com.pritabex.dartnbiot.presentation.live.LiveActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.main.TutorialActivity
import com.pritabex.dartnbiot.presentation.mydrive.MyDriveActivity
import com.pritabex.dartnbiot.presentation.shockhistory.ShockHistoryDetailActivity
import com.pritabex.dartnbiot.presentation.shockhistory.ShockHistoryFragment
import com.pritabex.dartnbiot.presentation.webview.NoticeWebViewActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.URLEncoder
import java.util.Calendar

/**
 * Returns false only when the stored approve value is "Y" and the terms are agreed; in that case
 * it requests the link URL directly. A missing value defaults to "N", so it counts as not
 * approved. Every other case sends a ChauffeurApprove popup and returns true.
 */
internal fun MainActivity.checkTermsAgreement(terms: TermsInfo.Terms): Boolean {
    if (AppPrefs.getStringOrDefault(
            this,
            AppPrefs.approveChauffeurKey,
            "N"
        ) == "Y" && terms.isTermsAgree
    ) {
        requestLinkUrl()
        return false
    }
    // The terms object is attached only when the terms are not yet agreed, so the popup gets the
    // terms exactly when it has something left to ask.
    val popup = if (terms.isTermsAgree)
        PopupState.ChauffeurApprove()
    else PopupState.ChauffeurApprove(terms)
    viewModel.sendEvent(popup)
    return true
}

internal fun MainActivity.showDongleNotice(dongle: VehicleInfo) {
    // Forwards the extension type, phone and unit price to openServiceInfo; showPopupNotice
    // reaches the same function with different fields.
    openServiceInfo(dongle.extensionType, dongle.phone, dongle.unitPrice)
}

internal fun MainActivity.showPopupNotice(popup: PopupInfo) {
    openServiceInfo(
        popup.extensionType,
        popup.imgUrl,
        popup.dongle.uuid
    )
}

internal fun MainActivity.registerRecommenderCode() {
    // The lambda runs after the recommender-code agree dialog. The identity flag is written by
    // saveUpdateFlag as Boolean.toString, so only the exact string "true" counts as verified.
    showAgreeDialogAsync(AgreeType.RECOMMENDER_CODE) {
        val verified = AppPrefs.getString(
            this,
            AppPrefs.isIdentityVerifiedKey
        ) == "true"
        viewModel.sendEvent(PopupState.RecommenderCode(verified))
    }
}

/**
 * Returns true on both paths. When the terms are agreed it runs onAgree with this activity, if one
 * is given; otherwise it shows the recommender-code popup with the terms attached.
 */
internal fun MainActivity.runIfTermsAgreed(
    terms: TermsInfo.Terms,
    onAgree: ((MainActivity) -> Unit)?
): Boolean {
    if (terms.isTermsAgree) {
        onAgree?.invoke(this)
        return true
    }
    val verified = AppPrefs.getString(
        this,
        AppPrefs.isIdentityVerifiedKey
    ) == "true"
    viewModel.sendEvent(PopupState.RecommenderCode(verified, terms))
    return true
}

internal fun MainActivity.showForcedUpdateNotice(main: MainInfo?) {
    // Only the exact dongle name "F" triggers the popup; a null main or dongle sends nothing.
    if (main?.dongle?.name == "F") viewModel.sendEvent(
        PopupState.FirmwareFail
    )
}

internal fun MainActivity.showDongleAlert(main: MainInfo?) {
    // Asks the FirmwareUpdateHelper singleton whether this dongle has a pending update before
    // requesting one.
    main?.dongle?.let { dongle ->
        if(FirmwareUpdateHelper.getInstance().isPending(dongle))
        {
            try {
                FirmwareUpdateHelper.getInstance().requestUpdate(viewModel, dongle)
            }
            catch (ex : IllegalStateException)
            {
                // An IllegalStateException from the request is printed and swallowed, so the
                // main-screen flow continues without an update.
                ex.printStackTrace()
            }
        }
    }
}

internal fun MainActivity.handleCarRegPush(main: MainInfo?) {
    // Acts only when autoInsuranceInfo exists and carNum is non-empty. If it runs after
    // applyMainInfo has cleared pendingAction, the push branch cannot match and it falls through
    // to the popup.
    main?.dongle?.autoInsuranceInfo?.let { info ->
        val carNum = info.carNum
        if (carNum.isEmpty()) return
        // A pending car-registration push opens CarRegActivity directly with the contract fields
        // and "push" as the source. Without that push, an AutoInsurance popup is shown instead.
        if (pendingAction?.pushType == "com.pritabex.dartnbiot.ACTION_CAR_REG") {
            startActivity(Intent(this, CarRegActivity::class.java).apply {
                putExtra("carNum", carNum)
                putExtra("contStartDt", info.contStartDt)
                putExtra("contEndDt", info.contEndDt)
                putExtra("model", info.model)
                putExtra("displacement", info.displacement)
                putExtra("oilType", info.oilType)
                putExtra("insuranceType", info.insuranceType)
                putExtra("fromActivity", "push")
            })
        } else {
            viewModel.sendEvent(PopupState.AutoInsurance(info))
        }
    }
}

internal fun MainActivity.checkLiveAvailable(dongle: MainDongleInfo) {
    // Checks run in order: connection first, then power-save mode. Only DISABLED reaches
    // requestUsageInfo.
    if (!dongle.isConnected) {
        showToast(getString(R.string.live_unconnected), 0)
        return
    }
    val msg = when (dongle.location) {
        PowerSaveMode.DISABLED -> null
        PowerSaveMode.LOW_POWER -> getString(R.string.cant_use_suspend_low)
        PowerSaveMode.ULTRA_LOW_POWER -> getString(R.string.cant_use_suspend)
        else -> return
    }
    if (msg != null) {
        showToast(msg, 0)
        return
    }
    requestUsageInfo()
}

internal fun MainActivity.openCarManage() {
    // Uses a launcher instead of startActivity so that the activity's result callback receives the
    // outcome.
    carManageLauncher.launch(Intent(this, CarManageActivity::class.java))
}

internal fun MainActivity.openCarReg(isFromSettings: Boolean = false) {
    val intent = Intent(this, CarRegActivity::class.java).apply {
        if (isFromSettings) {
            putExtra("fromActivity", "setting")
        }
    }
    // Only the settings entry point goes through carRegLauncher and tags the intent with
    // "setting". The other path gets no result back and no fromActivity extra.
    if (isFromSettings) carRegLauncher.launch(intent) else startActivity(intent)
}

internal fun MainActivity.openCarRegFromInsurance(insurance: AutoInsuranceInfo) {
    // Carries the same insurance extras as handleCarRegPush, but tags the source as "auto" instead
    // of "push".
    startActivity(Intent(this, CarRegActivity::class.java).apply {
        putExtra("carNum", insurance.carNum)
        putExtra("contStartDt", insurance.contStartDt)
        putExtra("contEndDt", insurance.contEndDt)
        putExtra("model", insurance.model)
        putExtra("displacement", insurance.displacement)
        putExtra("oilType", insurance.oilType)
        putExtra("insuranceType", insurance.insuranceType)
        putExtra("fromActivity", "auto")
    })
}

internal fun MainActivity.openBlackboxReg() {
    // Launched for a result so that the registration outcome returns to the activity.
    deviceRegisterLauncher.launch(Intent(this, BlackboxRegActivity::class.java))
}

internal fun MainActivity.openLiveView(dongle: MainDongleInfo) {
    // Gate order: charge code in the list, drive status not a firmware state, dongle connected,
    // power-save mode DISABLED. Each failure shows its own toast and stops.
    if (!listOf("102", "103", "104", "105").contains(dongle.chargeCode)) {
        showToast(getString(R.string.possible_standard_plus_over), 0)
        return
    }

    val driveStatus = dongle.chargeInfo
    if (driveStatus == DriveStatus.FIRM_START || driveStatus == DriveStatus.FIRM_END) {
        showToast(getString(R.string.can_use_after_module_update), 0)
        return
    }

    if (!dongle.isConnected) {
        showToast(getString(R.string.live_unconnected), 0)
        return
    }

    val msg = when (dongle.location) {
        PowerSaveMode.DISABLED -> null
        PowerSaveMode.LOW_POWER -> getString(R.string.cant_use_suspend_low)
        PowerSaveMode.ULTRA_LOW_POWER -> getString(R.string.cant_use_suspend)
        else -> return
    }
    if (msg != null) {
        showToast(msg, 0)
        return
    }

    // Having passed every gate, only PARKING or ALWAYS launches LiveActivity; any other drive
    // status does nothing and shows no message.
    if (driveStatus == DriveStatus.PARKING || driveStatus == DriveStatus.ALWAYS) {
        appReviewScenarioLauncher.launch(
            Intent(this, LiveActivity::class.java).apply {
                putExtra("mainDongle", dongle)
                putExtra("chargeCode", dongle.chargeCode)
                // The history count is sent as a string, the old-dongle flag as Y/N text through
                // toYesNo, and the drive status as its enum name.
                putExtra("livehistorycount", dongle.availableLiveHistoryCount.toString())
                putExtra("olddongle", dongle.isOldDongle.toYesNo())
                putExtra("channelCount", dongle.channelCount)
                putExtra("driveStatus", driveStatus.name)
                putExtra("sendTime", dongle.carNumber)
            }
        )
    }
}

/**
 * Appends ctn and email parameters with a leading "&", so the url passed in must already carry a
 * query string.
 */
private fun MainActivity.openReportUrl(
    url: String,
    ctnList: String,
    email: String
) {
    if (url.isEmpty()) return

    // Each value is encrypted with AesCipher, stripped of newlines and then URL-encoded as UTF-8.
    // For example, ctn values a and b arrive from the caller already joined as "a:b" and are
    // encrypted as one string.
    val full = url + "&ctn=" +
            URLEncoder
                .encode(AesCipher.encrypt(ctnList).replace("\n", ""), "UTF-8") +
            "&email=" +
            URLEncoder
                .encode(AesCipher.encrypt(email).replace("\n", ""), "UTF-8")

    // If building the intent throws, the method returns without launching anything.
    val intent = try {
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(full)
        )
    } catch (e: Exception) {
        return
    }
    startActivity(intent)
}

internal fun MainActivity.openUrl(url: String) {
    // An empty url is ignored. Otherwise an ACTION_VIEW intent hands the address to whichever app
    // handles it.
    if (url.isEmpty()) return

    val intent = try {
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
    } catch (e: Exception) {
        return
    }
    startActivity(intent)
}

internal fun MainActivity.openMonthlyReport(
    data: DriveCardItem,
    monthlyReportUrl: String,
    nbIotId: String
) {
    appReviewScenarioLauncher.launch(
        Intent(
            this,
            MyDriveActivity::class.java
        ).apply {
            // The date and report-URL extras are added only when the card has a date, and the
            // year-month is always empty here. The monthly-report push does the reverse: empty
            // date, month set.
            if (data.date.isNotEmpty()) {
                putExtra("date", data.date)
                putExtra("monthlyReportUrl", monthlyReportUrl)
                putExtra(
                    "monthlyReportYearMonth",
                    ""
                )
            }
            putExtra("nbiotId", nbIotId)
        }
    )
}

internal fun MainActivity.applyMainInfo(info: MainInfo) {
    // Saving the dongle and the identity flag first means the action and menu handlers below read
    // fresh values.
    saveDongle(info.dongle)
    saveUpdateFlag(info)

    // 작업해야하는 action 명령이 있다면 실행한다. 이때 widget 클릭이나 푸시 클릭은 최초 1번만 실행해야 화면 복귀시 실행되지 않는다
    handleActionIntent(info)
    // pendingAction is cleared only after both handlers have run, because handleActionIntent reads
    // it.
    processPendingActions()

    pendingAction = null
}

internal fun MainActivity.showThirdPartyTermsIfNeeded(terms: TermsInfo.Terms?): Boolean {
    // Looks for the first sub-term whose division is "303". A null terms object or no match skips
    // the popup. The function returns true on every path.
    val thirdParty = terms?.subTerms
        ?.firstOrNull { it.division == "303" }
        ?: return true

    viewModel.sendEvent(
        PopupState.FmsAgree(terms, thirdParty)
    )
    return true
}

internal fun MainActivity.handleNoticeLeftButton(
    popup: PopupInfo?,
    isCheckedOption: Boolean
) {
    // A null popup is ignored. Type "01" exits the app; the listed types save the expiry when the
    // option box is checked and then refresh. Any other type does nothing.
    if (popup == null) return
    when (popup.notiType) {
        "01" -> exitApp()

        "02", "04", "06", "07", "08", "09" -> {
            if (isCheckedOption) {
                saveNoticeExpiry(popup)
            }
            // The refresh waits 500 ms inside lifecycleScope, so it is cancelled if the activity
            // is destroyed before the delay ends.
            lifecycleScope.launch {
                delay(500)
                refreshDongleTime()
            }
        }
    }
}

internal fun MainActivity.handleNoticeRightButton(
    popup: PopupInfo?,
    main: MainInfo?,
    isCheckedOption: Boolean
) {
    // Unlike the left button, the delayed refresh at the end runs even when the popup is null or
    // its type matches no branch.
    if (popup != null) {
        when (popup.notiType) {
            "01" -> openGoogleStore(true)

            "02" -> {
                openGoogleStore()
                if (isCheckedOption) {
                    saveNoticeExpiry(popup)
                }
            }

            "03" -> exitApp()

            "04" -> {
                if (isCheckedOption) {
                    saveNoticeExpiry(popup)
                }
                // The expiry is saved before the URL opens, so the choice sticks even if opening
                // fails.
                openUrl(popup.callUrl)
            }

            "05" -> {
                if (isCheckedOption) {
                    saveNoticeExpiry(popup)
                }
            }

            "06" -> openUrl(popup.callUrl)

            "07" -> {
                if (isCheckedOption) {
                    saveNoticeExpiry(popup)
                }
                val webUrl = popup.callUrl
                // With an empty callUrl no web view opens, but a checked expiry has already been
                // saved.
                if (webUrl.isNotEmpty()) {
                    noticeLauncher.launch(
                        Intent(
                            this,
                            NoticeWebViewActivity::class.java
                        ).apply {
                            putExtra("webViewUrl", webUrl)
                        }
                    )
                }
            }

            "08" -> {
                val ctnList = popup.ctn
                val linkUrl = popup.callUrl
                // Needs both a link and at least one ctn. The ctn list is joined with ":", and the
                // email falls back to "" when main is null.
                if (linkUrl.isNotEmpty() && ctnList.isNotEmpty()) {
                    openReportUrl(
                        linkUrl,
                        ctnList.joinToString(":"),
                        main?.email.orEmpty()
                    )
                }
            }

            "09" -> {
                if (isCheckedOption) {
                    saveNoticeExpiry(popup)
                }
                // Routes to openServiceInfo with the popup's image URL and dongle uuid.
                showPopupNotice(popup)
            }
        }
    }

    lifecycleScope.launch {
        delay(500)
        refreshDongleTime()
    }
}

private fun MainActivity.saveUpdateFlag(main: MainInfo) {
    // Stored as "true" or "false"; registerRecommenderCode and runIfTermsAgreed compare against
    // "true".
    AppPrefs.putString(
        this,
        AppPrefs.isIdentityVerifiedKey,
        main.isIdentityVerified.toString()
    )
}

// pendingAction을 처리하는 메소드
private fun MainActivity.handleActionIntent(main: MainInfo?) {
    // Nothing happens without a pending action. A pushType string matching no branch is ignored.
    // Several branches only set selectedMenu, which switches the bottom tab.
    val pushActionInfo: PushActionInfo = pendingAction ?: return

    when (pushActionInfo.pushType) {
            "com.pritabex.dartbhiot.ACTION_WIDGET_LIVE" ->
                main?.dongle?.let { openLiveView(it) }

            "com.pritabex.dartbhiot.ACTION_WIDGET_BLACKBOX_OFF" ->
                main?.dongle?.let { showDongleStatusMessage(it) }

            "com.pritabex.dartbhiot.ACTION_WIDGET_SHOCK" ->
                selectedMenu = BottomNavMenu.MenuTabD
            "com.pritabex.dartnbiot.ACTION_MONTHLY_REPORT" -> {
                // Runs only when linkUrl, month and nbiotId are all non-empty; otherwise the push
                // is dropped with no message.
                val pushIntent = pushActionInfo.pushIntent

                val linkUrl = pushIntent.getStringExtra("linkUrl").orEmpty()
                val month = pushIntent.getStringExtra("month").orEmpty()
                val nbiotId = pushIntent.getStringExtra("nbiotId").orEmpty()

                if (linkUrl.isNotEmpty() &&
                    month.isNotEmpty() &&
                    nbiotId.isNotEmpty()
                ) {
                    startActivity(
                        Intent(this, MyDriveActivity::class.java).apply {
                            putExtra("date", "")
                            putExtra("monthlyReportUrl", linkUrl)
                            putExtra("monthlyReportYearMonth", month)
                            putExtra("nbiotId", nbiotId)
                        }
                    )
                }
            }

            "com.pritabex.dartnbiot.ACTION_SMART_HIGH_TEMPERATURE_NOTIFICATION" ->
                viewModel.sendEvent(PopupState.HighTemperature)

            "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_DRIVE" -> {
                // The fragment is told to show drive shocks before the tab switches to it.
                ShockHistoryFragment.show(ShockType.DRIVE)
                selectedMenu = BottomNavMenu.MenuTabD
            }

            "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY" -> {
                selectedMenu = BottomNavMenu.MenuTabD
            }
            "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP", "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP_CLEAR" -> {
                // Both map actions share this branch. It needs main for the dongle and forwards
                // the push type itself as "action".
                if (main != null) {
                    startActivity(Intent(this, ShockHistoryDetailActivity::class.java).apply {
                        putExtra("logId", pushActionInfo.pushLogId)
                        putExtra("mainDongle", main.dongle)
                        putExtra("action", pushActionInfo.pushType)
                        putExtra("fromActivity", "push")
                    })
                }
            }
            "com.pritabex.dartnbiot.ACTION_SHOW_LINK_URL" -> {
                // The tab switches even when the link is empty and no web view opens.
                selectedMenu = BottomNavMenu.MenuTabB
                val linkUrl =
                    pushActionInfo.pushIntent.getStringExtra("linkUrl").orEmpty()

                if (linkUrl.isNotEmpty()) {
                    pushLinkUrlLauncher.launch(
                        Intent(
                            this,
                            NoticeWebViewActivity::class.java
                        ).apply {
                            putExtra("webViewUrl", linkUrl)
                        }
                    )
                }
            }

            "com.pritabex.dartnbiot.ACTION_SHOW_DIALOG" -> {
                val message =
                    pushActionInfo.pushIntent.getStringExtra("message").orEmpty()
                // A push without a message still shows the notice popup, with an empty string.
                viewModel.sendEvent(PopupState.Notice(message))
            }

            "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_USE" -> {
                showAgreeDialogAsync(AgreeType.FMS)
            }

            "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_MOVE" -> {
                val pushIntent = pushActionInfo.pushIntent
                blackboxManageLauncher.launch(
                    Intent(
                        this,
                        BlackboxManageActivity::class.java
                    ).apply {
                        // Missing extras are sent as empty strings, never null.
                        putExtra("uuid", pushIntent.getStringExtra("uuid").orEmpty())
                        putExtra("fmsEmail", pushIntent.getStringExtra("fmsEmail").orEmpty())
                        putExtra("fmsCtn", pushIntent.getStringExtra("fmsCtn").orEmpty())
                    }
                )
            }

            "com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE" -> {
                val pushIntent = pushActionInfo.pushIntent
                blackboxManageLauncher.launch(
                    Intent(
                        this,
                        BlackboxManageActivity::class.java
                    ).apply {
                        putExtra(
                            "uuid",
                            pushIntent.getStringExtra("uuid").orEmpty()
                        )
                        putExtra(
                            "firmwareResult",
                            pushIntent.getStringExtra("firmwareResult").orEmpty()
                        )
                    }
                )
            }

            "com.pritabex.dartnbiot.ACTION_WALLET" -> {
                moveToWallet()
            }

            "com.pritabex.dartnbiot.ACTION_CAR_MANAGE" -> {
                openCarManage()
            }
    }

}

// 팝업을 보여주는 메소드
internal fun MainActivity.showNoticePopup(popup: PopupInfo) {
    // Type "09" gets the service-extension popup; every other type is shown as a web-view popup.
    val event =
        if (popup.notiType == "09") {
            PopupState.ServiceExtension(popup)
        } else {
            PopupState.WebView(popup)
        }
    viewModel.sendEvent(event)
}

// 작업이 필요한 항목이 있는지 확인 하고 작업을 수행하는 메소드
internal fun MainActivity.processPendingActions() {
    // Takes the head of the queue and stops when the queue is empty. Each non-returning branch
    // ends in the recursive call below, so the queue drains in order and the recursion depth is
    // bounded by the queue length.
    val next = pendingMenus.removeFirstOrNull() ?: return

    when (next) {
        PendingMenu.SHOW_RECOMMENDER_CODE_DIALOG -> {
            // Duplicates of this entry are removed, and the method returns without recursing.
            // Example: with [SHOW_WIDGET_DIALOG, SHOW_RECOMMENDER_CODE_DIALOG, LAUNCH_TUTORIAL],
            // the widget popup is sent, then the dialog starts, and LAUNCH_TUTORIAL stays queued
            // for a later call.
            pendingMenus.removeAll { action ->
                action == PendingMenu.SHOW_RECOMMENDER_CODE_DIALOG
            }
            registerRecommenderCode()
            return
        }

        PendingMenu.REQUEST_MY_MENU -> {
            refreshOnResume(true)
        }

        PendingMenu.SHOW_PUSH_AGREE_DIALOG -> {
            // PushAgreePolicy decides; when it says no, the entry is consumed with no popup.
            if (PushAgreePolicy.shouldShowDialog(this)) {
                viewModel.sendEvent(PopupState.PushAgree)
            }
        }

        PendingMenu.SHOW_CAR_REG_DIALOG -> {
            // Uses the stored charge code and the same code list as openLiveView. A null or
            // unlisted code consumes the entry silently.
            val code =
                AppPrefs.getString(
                    this,
                    AppPrefs.chargeCodeKey
                )
            val newresult =
                listOf("102", "103", "104", "105").contains(code)

            if (newresult) {
                viewModel.sendEvent(PopupState.CarInfoRegister)
            }
        }

        PendingMenu.SHOW_WIDGET_DIALOG -> {
            viewModel.sendEvent(PopupState.ShowWidgetDialog)
        }

        PendingMenu.LAUNCH_TUTORIAL -> {
            startActivity(
                Intent(this, TutorialActivity::class.java)
            )
        }

        PendingMenu.LAUNCH_CAR_REG -> {
            startActivity(
                Intent(
                    this,
                    CarInfoRegisterActivity::class.java
                ).apply {
                    putExtra(
                        "fromActivity",
                        "main"
                    )
                }
            )
        }

        PendingMenu.LAUNCH_CERTIFICATION -> {
            startActivity(
                Intent(
                    this,
                    CertificationActivity::class.java
                ).apply {
                    putExtra(
                        "fromActivity",
                        "main"
                    )
                }
            )
        }
    }
    // 재귀 호출
    processPendingActions()
}

internal fun MainActivity.onTermsAgreed(isTermsAgree: Boolean) {
    // The "Y" is written before branching, so the next checkTermsAgreement call with agreed terms
    // takes the direct link path.
    AppPrefs.putString(this@onTermsAgreed, AppPrefs.approveChauffeurKey, "Y")
    if (isTermsAgree) {
        requestApprove(true)
    }
    else {
        showAgreeDialog(AgreeType.FMS)
    }
}

// 다시보지 않음 값을 설정하는 메소드
internal fun MainActivity.saveNoticeExpiry(popup: PopupInfo) {
    // An empty optionType becomes 0, while non-numeric text makes toInt throw
    // NumberFormatException.
    val option = if (popup.optionType.isNotEmpty()) popup.optionType.toInt() else 0

    // Option 4 stores Long.MAX_VALUE, an expiry that never passes.
    val expiry =
        if (option == 4) {
            Long.MAX_VALUE
        } else {
            // The index is the option. For example, option 3 adds 7 days to now and option 5 adds
            // 3; options 0 and 1 add 0, so the expiry is the current moment. An index outside 0..5
            // returns without saving.
            val days = intArrayOf(0, 0, 1, 7, 0, 3)
                .getOrNull(option) ?: return
            Calendar.getInstance()
                .apply {
                    add(Calendar.DAY_OF_MONTH, days)
                }.timeInMillis
        }

    val popupMap =
        AppPrefs.getLongMap(
            this,
            AppPrefs.showPopupListKey
        )

    // Keyed by popup.getKey(), so saving again overwrites the earlier expiry for that popup.
    popupMap[popup.getKey()] = expiry

    AppPrefs.putLongMap(
        this,
        AppPrefs.showPopupListKey,
        popupMap
    )
}

internal fun MainActivity.saveConfirmFlags(isConfirm: Boolean) {
    // The same Y/N value goes to nine preference keys, and then car info is requested again.
    val value =
        isConfirm.toYesNo()

    AppPrefs.putString(
        this,
        AppPrefs.pushYnKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.dpYnKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.suspendNotiKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.parkingWarningNotiKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.towNotiKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.sosRegistNotiKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.uploadCompleteNotiKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.carpartFlagKey,
        value
    )
    AppPrefs.putString(
        this,
        AppPrefs.firmwareUpdateNotiKey,
        value
    )
    requestCarInfo()
}

// 현재 블랙박스 상태에 대한 정보를 보여주는 메소드
internal fun MainActivity.showDongleStatusMessage(dongle: VehicleInfo) {
    // ALWAYS and the two firmware states each get a toast. Other states go through the same
    // connection and power-save checks as openLiveView.
    when (dongle.chargeInfo) {
        DriveStatus.ALWAYS -> showToast(getString(R.string.cant_use_driving_mode), 0)
        DriveStatus.FIRM_START,
        DriveStatus.FIRM_END ->
            showToast(getString(R.string.can_use_after_module_update), 0)
        else -> {
            if (!dongle.isConnected) {
                showToast(getString(R.string.live_unconnected), 0)
                return
            } else {
                val message =
                    when (dongle.location) {
                        PowerSaveMode.LOW_POWER -> getString(R.string.cant_use_suspend_low)
                        PowerSaveMode.ULTRA_LOW_POWER -> getString(R.string.cant_use_suspend)
                        PowerSaveMode.DISABLED -> null
                        else -> return
                    }
                if (message != null) {
                    showToast(message, 0)
                    return
                }
                // After passing the checks, only PARKING sends the BlackboxOff popup; other
                // statuses end with no feedback.
                if (dongle.chargeInfo == DriveStatus.PARKING) {
                    viewModel.sendEvent(
                        PopupState.BlackboxOff
                    )
                }
            }
        }
    }
}

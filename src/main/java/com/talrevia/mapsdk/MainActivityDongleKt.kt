/*
 * Holds MainActivity extensions that gate dongle features. Each feature checks the dongle's
 * chargeCode against a fixed list and then checks a dongle flag, and any failed check shows a
 * viewModel popup and stops. Only dongles that pass store a preference, launch an activity or run
 * a callback.
 */
package com.talrevia.mapsdk

import android.Manifest
import android.content.Intent
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxManageActivity
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableHisActivity
import com.pritabex.dartnbiot.presentation.connected.sos.SosActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity

/**
 * Checks run in order: chargeCode, then isSelected. For example, chargeCode "103" shows
 * PossibleProChargeCode and stores nothing. An unselected dongle gets LaterOffer if isDeleted is
 * set, otherwise NeedFirmwareUpdate.
 */
internal fun MainActivity.applyDongleValue(dongle: DongleInfoData, newValue: String, onRequest: MainActivity.() -> Unit) {
    val codeList = listOf("102", "104", "105")

    if (!codeList.contains(dongle.chargeCode)) {
        viewModel.showPopup(PopupState.PossibleProChargeCode)
        return
    }

    if (!dongle.isSelected) {
        if (dongle.isDeleted) {
            viewModel.showPopup(PopupState.LaterOffer)
        } else {
            viewModel.showPopup(PopupState.NeedFirmwareUpdate)
        }
        return
    }

    // Stored before onRequest runs, so the callback already sees the new flag value.
    AppPrefs.putString(this, AppPrefs.cloudAlertFlagKey, newValue)
    onRequest()
}

internal fun MainActivity.applyExtensionSettings(dongle: DongleInfoData) {
    openServiceInfo(dongle.extensionType, dongle.phone, dongle.unitPrice)
}

fun MainActivity.openBlackboxManage() {
    val intent = Intent(this, BlackboxManageActivity::class.java)
    blackboxManageLauncher.launch(intent)
}

fun MainActivity.openConsumableHistory(carInfo: CarInfo, consumableInfoList: List<ConsumableHistory>, type: ConsumableInfo) {
    val intent = Intent(this, ConsumableHisActivity::class.java)
    intent.putExtra("carPartInfo", carInfo)
    // The list is copied into an ArrayList so it matches an Intent extra overload.
    intent.putExtra("consumableList", ArrayList(consumableInfoList))
    intent.putExtra("typeCon", type)
    consumableHisLauncher.launch(intent)
}

internal fun MainActivity.startSosAlarm(dongle: VehicleInfo) {
    // This list also accepts "103", so more codes pass here than in applyDongleValue.
    val codeList = listOf("103", "102", "104", "105")
    if (!codeList.contains(dongle.chargeCode)) {
        viewModel.showPopup(PopupState.PossibleProStandardPlusChargeCode)
        return
    }

    if (!dongle.isValid) {
        viewModel.showPopup(PopupState.NeedFirmwareUpdate)
        return
    }

    // On API level R (30) and later the phone number needs READ_PHONE_NUMBERS. Older levels use
    // READ_PHONE_STATE.
    val perPhoneNumber = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
        Manifest.permission.READ_PHONE_NUMBERS
    } else {
        Manifest.permission.READ_PHONE_STATE
    }

    val permission = AG0(this, arrayOf(perPhoneNumber))

    // SosActivity starts only when requestIfNeeded returns true. Otherwise nothing is launched
    // here.
    if (permission.requestIfNeeded(javaClass.simpleName, "SOS_ALARM", null, null)) {
        val intent = Intent(this, SosActivity::class.java)
        startActivity(intent)
    }
}

internal fun MainActivity.resetMainScreen() {
    selectedMenu = BottomNavMenu.MenuTabB
}

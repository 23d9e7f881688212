package com.talrevia.mapsdk

import android.content.Context

/**
 * The app's settings as stored in [AppPrefs], read back into the request that saves them on the
 * server (app/config/modify). A flag never stored is sent as "N"; the widget buttons are sent in
 * their order 1 to 3.
 */
class SettingsStore(private val context: Context) {

    private fun flag(key: String): String = AppPrefs.getStringOrDefault(context, key, "N")

    fun loadSettings(uuid: String?): AppConfigModifyRequest = AppConfigModifyRequest(
        uuid = uuid,
        pushYn = flag(AppPrefs.pushYnKey),
        dpYn = flag(AppPrefs.dpYnKey),
        shockNoti = flag(AppPrefs.pushYnKey),
        moveNoti = flag(AppPrefs.moveNotiKey),
        weatherNoti = flag(AppPrefs.weatherNotiKey),
        carWashNoti = flag(AppPrefs.carwashNotiKey),
        sosFlag = flag(AppPrefs.sosFlagKey),
        cloudAlertFlag = flag(AppPrefs.cloudAlertFlagKey),
        myDriveFlag = flag(AppPrefs.myDriveFlagKey),
        carPartFlag = flag(AppPrefs.carpartFlagKey),
        bumpDrivePush = flag(AppPrefs.moveNotiKey),
        uploadCompleteNoti = flag(AppPrefs.uploadCompleteNotiKey),
        sosRegistNoti = flag(AppPrefs.sosRegistNotiKey),
        firmwareUpdatePush = flag(AppPrefs.firmwareUpdateNotiKey),
        paymentExpirationPush = flag(AppPrefs.paymentExpirationPushKey),
        geofencePush = flag(AppPrefs.geofencePushKey),
        btns = mutableListOf(
            AppPrefs.getString2(context, AppPrefs.widgetBtn1Key),
            AppPrefs.getString2(context, AppPrefs.widgetBtn2Key),
            AppPrefs.getString2(context, AppPrefs.widgetBtn3Key),
        ),
        fade = AppPrefs.getString2(context, AppPrefs.widgetFadeKey),
        suspendNoti = flag(AppPrefs.suspendNotiKey),
        replacementButtonFlag = flag(AppPrefs.chauffeurFlagKey),
        parkingWarningFlag = flag(AppPrefs.parkingWarningNotiKey),
        towWarningFlag = flag(AppPrefs.towNotiKey),
        rewardPointFlag = flag(AppPrefs.rewardPointNotiFlagKey),
    )
}

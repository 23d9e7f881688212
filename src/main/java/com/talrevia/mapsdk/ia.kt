package com.talrevia.mapsdk

import android.content.Context

class ia(private val context: Context) {

    /**
     * Reads each stored value, falling back to the given default when nothing is stored. All flags
     * default to "Y" except sosFlag, which defaults to "N".
     */
    fun a(uuid: String?): ja {
        return ja(
            uuid = uuid,
            pushYn = AppPrefs.getStringOrDefault(context, AppPrefs.pushYnKey, "Y")!!,
            dpYn = AppPrefs.getStringOrDefault(context, AppPrefs.dpYnKey, "Y")!!,
            // These notifications are not read from preferences and are always sent as enabled.
            shockNoti = "Y",
            moveNoti = "Y",
            weatherNoti = "Y",
            carwashNoti = "Y",
            sosFlag = AppPrefs.getStringOrDefault(context, AppPrefs.sosFlagKey, "N")!!,

            cloudAlertFlag = AppPrefs.getStringOrDefault(context, AppPrefs.cloudAlertFlagKey, "Y")!!,
            myDriveFlag = AppPrefs.getStringOrDefault(context, AppPrefs.myDriveFlagKey, "Y")!!,
            carFlag = AppPrefs.getStringOrDefault(context, AppPrefs.carpartFlagKey, "Y")!!,
            bigShockNoti = "Y",

            uploadCompleteNoti = AppPrefs.getStringOrDefault(context, AppPrefs.uploadCompleteNotiKey, "Y")!!,
            sosRegistNoti = AppPrefs.getStringOrDefault(context, AppPrefs.sosRegistNotiKey, "Y")!!,
            firmwareUpdateNoti = AppPrefs.getStringOrDefault(context, AppPrefs.firmwareUpdateNotiKey, "Y")!!,
            paymentExpirationPush = AppPrefs.getStringOrDefault(context, AppPrefs.paymentExpirationPushKey, "Y")!!,
            geofencePush = AppPrefs.getStringOrDefault(context, AppPrefs.geofencePushKey, "Y")!!,
            buttons = listOf(
                AppPrefs.getStringOrDefault(context, AppPrefs.widgetBtn1Key, "LIVE"),
                AppPrefs.getStringOrDefault(context, AppPrefs.widgetBtn2Key, "ONOFF"),
                AppPrefs.getStringOrDefault(context, AppPrefs.widgetBtn3Key, "RECORD")
            ),
            fade = AppPrefs.getStringOrDefault(context, AppPrefs.widgetFadeKey, "30")!!,
            suspendNotiKey = AppPrefs.getStringOrDefault(context, AppPrefs.suspendNotiKey, "Y")!!,
            chauffeurFlag = AppPrefs.getStringOrDefault(context, AppPrefs.chauffeurFlagKey, "Y")!!,
            parkingWarningNotiKey = AppPrefs.getStringOrDefault(context, AppPrefs.parkingWarningNotiKey, "Y")!!,
            towWarningNotiKey = AppPrefs.getStringOrDefault(context, AppPrefs.towNotiKey, "Y")!!,
            rewardPointNotiFlag = AppPrefs.getStringOrDefault(context, AppPrefs.rewardPointNotiFlagKey, "Y")!!
        )
    }

    /**
     * Each Boolean is stored through b(). carFlag in a reads carpartFlagKey, which is filled here from
     * isEnabledCarPartPush rather than isRegisteredCarInfo (carFlagKey).
     */
    fun b(info: SettingsInfo) {
        run {
            AppPrefs.putString(context, AppPrefs.pushYnKey, info.isEnabledAllPush.b())
            AppPrefs.putString(context, AppPrefs.dpYnKey, info.isEnabledDpPush.b())

            AppPrefs.putString(context, AppPrefs.suspendNotiKey, info.isEnabledSuspendPush.b())
            AppPrefs.putString(context, AppPrefs.parkingWarningNotiKey, info.isEnabledParkingWarningPush.b())
            AppPrefs.putString(context, AppPrefs.towNotiKey, info.isEnabledTowWarningPush.b())

            // These three are stored, but a still sends them as "Y".
            AppPrefs.putString(context, AppPrefs.moveNotiKey, info.isEnabledMovePush.b())
            AppPrefs.putString(context, AppPrefs.weatherNotiKey, info.isEnabledWeatherPush.b())
            AppPrefs.putString(context, AppPrefs.carwashNotiKey, info.isEnabledCarWashPush.b())
            AppPrefs.putString(context, AppPrefs.sosFlagKey, info.isUseSosAlert.b())
            AppPrefs.putString(context, AppPrefs.cloudAlertFlagKey, info.isUseCloudSafetyAlert.b())
            AppPrefs.putString(context, AppPrefs.myDriveFlagKey, info.isUseMyDrive.b())

            AppPrefs.putString(context, AppPrefs.sosCountKey, info.sosCount.toString())

            AppPrefs.putString(context, AppPrefs.carFlagKey, info.isRegisteredCarInfo.b())
            AppPrefs.putString(context, AppPrefs.chauffeurFlagKey, info.isUseChauffeur.b())
            AppPrefs.putString(context, AppPrefs.sosRegistNotiKey, info.isEnabledSosPush.b())
            AppPrefs.putString(context, AppPrefs.uploadCompleteNotiKey, info.isEnabledUploadCompletePush.b())
            AppPrefs.putString(context, AppPrefs.firmwareUpdateNotiKey, info.isEnabledFirmwareUpdatePush.b())

            AppPrefs.putString(context, AppPrefs.geofencePushKey, info.isEnabledGeofencePush.b())
            AppPrefs.putString(context, AppPrefs.paymentExpirationPushKey, info.isEnabledExpirationPush.b())

            // Stored as text, for example 30 becomes "30", the same form as the default read back
            // in a.
            AppPrefs.putString(context, AppPrefs.widgetFadeKey, info.widgetInfo.fade.toString())
            // An empty list writes nothing. A shorter list writes only the slots it has, so the
            // other slots keep their stored values. Entries past the third are ignored.
            info.widgetInfo.buttons.takeIf { it.isNotEmpty() }?.let { btnList ->
                btnList.getOrNull(0)?.let { AppPrefs.putString(context, AppPrefs.widgetBtn1Key, it) }
                btnList.getOrNull(1)?.let { AppPrefs.putString(context, AppPrefs.widgetBtn2Key, it) }
                btnList.getOrNull(2)?.let { AppPrefs.putString(context, AppPrefs.widgetBtn3Key, it) }
            }
            AppPrefs.putString(context, AppPrefs.carpartFlagKey, info.isEnabledCarPartPush.b())
            info.isEnabledRewardPointPush?.let { rewardPoint ->
                rewardPoint.b()?.let { AppPrefs.putString(context, AppPrefs.rewardPointNotiFlagKey, it) }
            }
        }
    }
}

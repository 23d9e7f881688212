/*
 * Converts between stored preference strings and settings objects: loadSettings reads AppPrefs
 * keys into an AppConfigModifyRequest, and b writes a SettingsInfo back into those keys as Y/N or
 * numeric text. The two methods share state only through AppPrefs for the held Context. Calling b
 * first makes the next request reflect that SettingsInfo, and any key never written falls back to
 * the defaults in loadSettings. Some written values never reach the request: the move, weather and
 * car-wash keys are replaced by fixed "Y" values, and sosCountKey and carFlagKey are not read.
 */
package com.talrevia.mapsdk

import android.content.Context

/**
 * The Context is the only state and nothing is cached, so each loadSettings call sees whatever was
 * last stored.
 */
class ia(private val context: Context) {

    /**
     * Every flag falls back to "Y" when its key is unset, except sosFlag, which falls back to "N".
     * The !! on each flag throws if getStringOrDefault still returns null, while the three btns
     * entries are passed without it.
     */
    fun loadSettings(uuid: String?): AppConfigModifyRequest {
        return AppConfigModifyRequest(
            uuid = uuid,
            pushYn = AppPrefs.getStringOrDefault(context, AppPrefs.pushYnKey, "Y")!!,
            dpYn = AppPrefs.getStringOrDefault(context, AppPrefs.dpYnKey, "Y")!!,
            // These notifications are not read from preferences and are always sent as enabled.
            shockNoti = "Y",
            moveNoti = "Y",
            weatherNoti = "Y",
            carWashNoti = "Y",
            sosFlag = AppPrefs.getStringOrDefault(context, AppPrefs.sosFlagKey, "N")!!,

            cloudAlertFlag = AppPrefs.getStringOrDefault(context, AppPrefs.cloudAlertFlagKey, "Y")!!,
            myDriveFlag = AppPrefs.getStringOrDefault(context, AppPrefs.myDriveFlagKey, "Y")!!,
            carPartFlag = AppPrefs.getStringOrDefault(context, AppPrefs.carpartFlagKey, "Y")!!,
            bumpDrivePush = "Y",

            uploadCompleteNoti = AppPrefs.getStringOrDefault(context, AppPrefs.uploadCompleteNotiKey, "Y")!!,
            sosRegistNoti = AppPrefs.getStringOrDefault(context, AppPrefs.sosRegistNotiKey, "Y")!!,
            firmwareUpdatePush = AppPrefs.getStringOrDefault(context, AppPrefs.firmwareUpdateNotiKey, "Y")!!,
            paymentExpirationPush = AppPrefs.getStringOrDefault(context, AppPrefs.paymentExpirationPushKey, "Y")!!,
            geofencePush = AppPrefs.getStringOrDefault(context, AppPrefs.geofencePushKey, "Y")!!,
            btns = mutableListOf(
                AppPrefs.getStringOrDefault(context, AppPrefs.widgetBtn1Key, "LIVE"),
                AppPrefs.getStringOrDefault(context, AppPrefs.widgetBtn2Key, "ONOFF"),
                AppPrefs.getStringOrDefault(context, AppPrefs.widgetBtn3Key, "RECORD")
            ),
            fade = AppPrefs.getStringOrDefault(context, AppPrefs.widgetFadeKey, "30")!!,
            suspendNoti = AppPrefs.getStringOrDefault(context, AppPrefs.suspendNotiKey, "Y")!!,
            replacementButtonFlag = AppPrefs.getStringOrDefault(context, AppPrefs.chauffeurFlagKey, "Y")!!,
            parkingWarningFlag = AppPrefs.getStringOrDefault(context, AppPrefs.parkingWarningNotiKey, "Y")!!,
            towWarningFlag = AppPrefs.getStringOrDefault(context, AppPrefs.towNotiKey, "Y")!!,
            rewardPointFlag = AppPrefs.getStringOrDefault(context, AppPrefs.rewardPointNotiFlagKey, "Y")!!
        )
    }

    /**
     * Each Boolean is stored as Y/N. The car flag loadSettings sends reads carpartFlagKey, which is filled here from
     * isEnabledCarPartPush rather than isRegisteredCarInfo (carFlagKey).
     */
    fun b(info: SettingsInfo) {
        run {
            AppPrefs.putString(context, AppPrefs.pushYnKey, info.isEnabledAllPush.toYesNo())
            AppPrefs.putString(context, AppPrefs.dpYnKey, info.isEnabledDpPush.toYesNo())

            // These three are read back as suspendNoti, parkingWarningFlag and towWarningFlag.
            AppPrefs.putString(context, AppPrefs.suspendNotiKey, info.isEnabledSuspendPush.toYesNo())
            AppPrefs.putString(context, AppPrefs.parkingWarningNotiKey, info.isEnabledParkingWarningPush.toYesNo())
            AppPrefs.putString(context, AppPrefs.towNotiKey, info.isEnabledTowWarningPush.toYesNo())

            // These three are stored, but loadSettings still sends them as "Y".
            AppPrefs.putString(context, AppPrefs.moveNotiKey, info.isEnabledMovePush.toYesNo())
            AppPrefs.putString(context, AppPrefs.weatherNotiKey, info.isEnabledWeatherPush.toYesNo())
            AppPrefs.putString(context, AppPrefs.carwashNotiKey, info.isEnabledCarWashPush.toYesNo())
            // If nothing was ever stored here, loadSettings sends sosFlag as "N", unlike the other
            // flags.
            AppPrefs.putString(context, AppPrefs.sosFlagKey, info.isUseSosAlert.toYesNo())
            AppPrefs.putString(context, AppPrefs.cloudAlertFlagKey, info.isUseCloudSafetyAlert.toYesNo())
            AppPrefs.putString(context, AppPrefs.myDriveFlagKey, info.isUseMyDrive.toYesNo())

            // Stored as decimal text, for example 3 becomes "3"; loadSettings never reads this
            // key.
            AppPrefs.putString(context, AppPrefs.sosCountKey, info.sosCount.toString())

            AppPrefs.putString(context, AppPrefs.carFlagKey, info.isRegisteredCarInfo.toYesNo())
            // loadSettings sends this value as replacementButtonFlag.
            AppPrefs.putString(context, AppPrefs.chauffeurFlagKey, info.isUseChauffeur.toYesNo())
            // isEnabledSosPush lands in sosRegistNotiKey and is sent back as sosRegistNoti.
            AppPrefs.putString(context, AppPrefs.sosRegistNotiKey, info.isEnabledSosPush.toYesNo())
            AppPrefs.putString(context, AppPrefs.uploadCompleteNotiKey, info.isEnabledUploadCompletePush.toYesNo())
            AppPrefs.putString(context, AppPrefs.firmwareUpdateNotiKey, info.isEnabledFirmwareUpdatePush.toYesNo())

            AppPrefs.putString(context, AppPrefs.geofencePushKey, info.isEnabledGeofencePush.toYesNo())
            // isEnabledExpirationPush is sent back as paymentExpirationPush.
            AppPrefs.putString(context, AppPrefs.paymentExpirationPushKey, info.isEnabledExpirationPush.toYesNo())

            // Stored as text, for example 30 becomes "30", the same form as the default read back
            // in loadSettings.
            AppPrefs.putString(context, AppPrefs.widgetFadeKey, info.widgetInfo.fade.toString())
            // Buttons are written by position. An empty list writes nothing. A two-item list such
            // as LIVE, RECORD overwrites slots 1 and 2 but leaves slot 3 as stored, or RECORD on
            // load if it was never set. Items past the third are dropped.
            info.widgetInfo.buttons.takeIf { it.isNotEmpty() }?.let { btnList ->
                btnList.getOrNull(0)?.let { AppPrefs.putString(context, AppPrefs.widgetBtn1Key, it) }
                btnList.getOrNull(1)?.let { AppPrefs.putString(context, AppPrefs.widgetBtn2Key, it) }
                btnList.getOrNull(2)?.let { AppPrefs.putString(context, AppPrefs.widgetBtn3Key, it) }
            }
            AppPrefs.putString(context, AppPrefs.carpartFlagKey, info.isEnabledCarPartPush.toYesNo())
            // A null reward flag skips the write, so loadSettings keeps sending the earlier stored
            // value, or "Y" if none was stored.
            info.isEnabledRewardPointPush?.let { rewardPoint ->
                rewardPoint.toYesNo().let { AppPrefs.putString(context, AppPrefs.rewardPointNotiFlagKey, it) }
            }
        }
    }
}

/*
 * Holds one snapshot of push, feature and home-widget settings as a Serializable value, and ia.b
 * copies each field into AppPrefs. Every flag is a required Boolean except
 * isEnabledRewardPointPush, which defaults to null when omitted; b then leaves its stored value
 * untouched.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class SettingsInfo(
    val isEnabledAllPush: Boolean,
    val isEnabledDpPush: Boolean,
    val isEnabledShockPush: Boolean,
    val isEnabledMovePush: Boolean,
    val isEnabledWeatherPush: Boolean,
    val isEnabledCarWashPush: Boolean,
    val isRegisteredCarInfo: Boolean,
    val isEnabledCarPartPush: Boolean,
    val isEnabledBigShockPush: Boolean,
    val isEnabledUploadCompletePush: Boolean,
    val isEnabledSosPush: Boolean,
    val isEnabledFirmwareUpdatePush: Boolean,
    val isEnabledExpirationPush: Boolean,
    val isEnabledGeofencePush: Boolean,
    val isEnabledSuspendPush: Boolean,
    val isEnabledParkingWarningPush: Boolean,
    val isEnabledTowWarningPush: Boolean,
    val isEnabledRewardPointPush: Boolean? = null,
    val isUseSosAlert: Boolean,
    val isUseCloudSafetyAlert: Boolean,
    val isUseMyDrive: Boolean,
    val isUseChauffeur: Boolean,
    val sosCount: Int,
    val widgetInfo: WidgetInfo
): Serializable {

    /**
     * b keeps only the first three buttons and stores fade as text.
     */
    data class WidgetInfo(
        val buttons: List<String>,
        val fade: Int
    ) : Serializable
}

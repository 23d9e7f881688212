package com.talrevia.mapsdk

/**
 * The push-notification toggles of the settings page, each stored as "Y"/"N" under its
 * preference key. None is stored inverted; every one needs the notification permission.
 */
enum class SettingItemKey(val prefKey: String) {
    AllPush(AppPrefs.pushYnKey),
    DrivingParkingPush(AppPrefs.dpYnKey),
    SosPush(AppPrefs.sosRegistNotiKey),
    UploadCompletePush(AppPrefs.uploadCompleteNotiKey),
    SuspendModePush(AppPrefs.suspendNotiKey),
    ParkingWarningPush(AppPrefs.parkingWarningNotiKey);

    /** Whether the stored value is the opposite of the shown one. */
    val isInverted: Boolean get() = false

    /** Whether the toggle needs the notification permission. */
    val needsPermission: Boolean get() = true
}

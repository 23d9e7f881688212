package com.talrevia.mapsdk

/**
 * The settings reply as the settings screen's info. Y/N flags are true only for "Y"; an
 * unparsable SOS count or widget fade becomes 0.
 */
fun SettingsResponse.Result.toVehicleConfig() = SettingsInfo(
    isEnabledAllPush = allPushYn == "Y",
    isEnabledDpPush = dpPushYn == "Y",
    isEnabledShockPush = shockPushYn == "Y",
    isEnabledMovePush = movePushYn == "Y",
    isEnabledWeatherPush = weatherPushYn == "Y",
    isEnabledCarWashPush = carWashPushYn == "Y",
    isRegisteredCarInfo = carPartInfoRegisterYn == "Y",
    isEnabledCarPartPush = carPartPushYn == "Y",
    isEnabledBigShockPush = bumpDrivePushYn == "Y",
    isEnabledUploadCompletePush = uploadCompletePushYn == "Y",
    isEnabledSosPush = sosPushYn == "Y",
    isEnabledFirmwareUpdatePush = firmwareUpdatePushYn == "Y",
    isEnabledExpirationPush = paymentExpirationPushYn == "Y",
    isEnabledGeofencePush = geofencePushYn == "Y",
    isEnabledSuspendPush = suspendPushYn == "Y",
    isEnabledParkingWarningPush = parkingWarningPushYn == "Y",
    isEnabledTowWarningPush = towWarningPushYn == "Y",
    isEnabledRewardPointPush = rewardPointPushYn == "Y",
    isUseSosAlert = sosUseYn == "Y",
    isUseCloudSafetyAlert = cloudSafetyAlertYn == "Y",
    isUseMyDrive = myDriveUseYn == "Y",
    isUseChauffeur = replacementUseYn == "Y",
    sosCount = sosCnt.toIntOrNull() ?: 0,
    widgetInfo = SettingsInfo.WidgetInfo(widgetInfo.btns, widgetInfo.fade.toIntOrNull() ?: 0),
)

package com.talrevia.mapsdk

/**
 * One row of the blackbox management list (BlackboxManageScreen, which imports it as Dongle).
 * DeviceListContent builds it from the DongleInfoData the server sent; the fields the list does
 * not show keep their defaults there.
 */
data class BlackboxDongle(
    val nickname: String,
    val nbiotId: String,
    val name: String = "",
    val idx: String = "",
    val isOnline: Boolean = false,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val hasAlert: Boolean = false,
    val model: String,
    val blackboxVersion: String,
    val manufacturer: String = "",
    val nbiotModel: String,
    val nbiotVersion: String,
    val email: String = "",
    val nbiotEmail: String = "",
    val description: String = "",
    val emergencyContact: String = "",
    val chargeCode: String,
    val chargeName: String = "",
    /** The dash cam's line number (CTN), shown beside the device icon. */
    val ownerName: String,
    val serviceStartDt: String,
    val serviceEndDt: String,
    val isEarlyAdopter: Boolean = false,
    val cloudAlertEnabled: Boolean = false,
    val popupDisplayEnabled: Boolean = false,
    val nbiotConnected: Boolean = false,
    val cellular3GVoiceCall: Boolean = false,
    val serviceFlag: Boolean = false,
    val isExpired: Boolean,
    val availableCellularNetwork: String = "",
    val controller: String = "",
    val pairingEnvironment: String = "",
    val speedgunVersion: String,
    val wiseLinkPassword: String = "",
    val carInfo: AdditionalInfo.CarInfo,
    val insuranceInfo: AdditionalInfo.InsuranceInfo,
    val isRegistered: Boolean = false,
    val status: DriveStatus = DriveStatus.PARKING,
    val powerSaving: PowerSaveMode = PowerSaveMode.DISABLED,
    val regDate: String = "",
    val driveStatus: CarStatus,
    val remainCount: Int,
    /** The firmware update state ("3": the dash cam and its module both have an update). */
    val updateStatus: String = "",
    /** The firmware download state ("R": downloading). */
    val firmwareStatus: String = "",
) {
    /** The text beside the device icon: the line number. */
    val deviceInfo: String get() = ownerName

    /** The state the badge shows. */
    val deviceStatus: CarStatus get() = driveStatus
}

/**
 * The list row for a dash cam the server sent. nbiotId carries the uuid, the id the list compares
 * with the dash cam in use.
 */
fun DongleInfoData.toBlackboxDongle() = BlackboxDongle(
    nickname = nickname,
    nbiotId = uuid,
    isOnline = isConnected,
    lat = lat,
    lng = lng,
    model = blackboxModel,
    blackboxVersion = blackboxVersion,
    nbiotModel = nbiotModel,
    nbiotVersion = nbiotVersion,
    chargeCode = chargeCode,
    chargeName = chargeName,
    ownerName = ctn,
    serviceStartDt = serviceStartDt,
    serviceEndDt = serviceEndDt,
    cloudAlertEnabled = isSupportedCloudAlert,
    nbiotConnected = isConnected,
    isExpired = isRemainEmpty(),
    speedgunVersion = speedgunVersion,
    carInfo = AdditionalInfo.CarInfo(carInfo.carNumber, carInfo.oilType, carInfo.dist),
    insuranceInfo = AdditionalInfo.InsuranceInfo(insuranceInfo.company, insuranceInfo.contEndDt),
    status = driveStatus,
    powerSaving = suspendMode,
    driveStatus = carStatus,
    remainCount = serviceRemainDays,
    updateStatus = versionStatus,
    firmwareStatus = fwDownStatus,
)

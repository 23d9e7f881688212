/*
 * Turns server replies (the dongle list, the main screen reply and the remote-settings reply) into
 * the models the screens use, with no state kept between calls. toMainInfo builds the main info
 * and hands its dongle to toMainDongleInfo and its popups to toPopupInfo. Both dongle mappers
 * share the same helpers: parseValidSeconds for the car's distance, parseDriveStatus for the
 * two-digit drive code, and the enum lookups that fall back to NONE, UNKNOWN or UNCONNECTED. Only
 * elapsedMillis depends on anything outside its input, because it reads the current clock.
 */
package com.talrevia.mapsdk

/**
 * Maps a dongle from the dongle list. My Drive support comes from moveHistory, and the car number
 * comes from carInfo, whereas the main reply takes them from driveX and the dongle's own field.
 * Missing text becomes "", and unreadable coordinates become 0. A carStatus that names no
 * CarStatus entry becomes UNCONNECTED. The distance goes through parseValidSeconds: "1500" has a
 * remainder of 500 and becomes 2, and text that is not a number becomes -1.
 */
fun DongleListResult.Result.Dongle.toDomain() = DongleInfoData(
    nickname = nickname,
    uuid = uuid,
    nbiotId = nbiotId,
    addr = addr ?: "",
    isReliable = reliable ?: false,
    lat = lat?.toDoubleOrNull() ?: 0.0,
    lng = lng?.toDoubleOrNull() ?: 0.0,
    isConnected = connectYn == "Y",
    nbiotModel = nbiotModel ?: "",
    nbiotVersion = nbiotVersion ?: "",
    nbiotNewVersion = nbiotNewVersion ?: "",
    blackboxModel = blackboxModel,
    blackboxVersion = blackboxVersion,
    blackboxNewVersion = blackboxNewVersion,
    blackboxNewVersionSize = blackboxNewVersionSize ?: "",
    blackboxNewVersionDownloadStatus = blackboxNewVersionDownloadStatus ?: "",
    versionStatus = versionStatus,
    chargeCode = chargeCode,
    chargeName = chargeName,
    ctn = ctn,
    serviceStartDt = serviceStartDt,
    serviceEndDt = serviceEndDt,
    isSupportedMyDrive = moveHistory == "Y",
    isSupportedSos = sos,
    isSupportedCloudAlert = cloudAlert,
    isSupportedRemotePlay = remotePlay,
    isLaterOffer = laterOffer,
    isShowViewerLinkApp = viewerLink ?: false,
    isSupportedAiParkingMode = aiParkingMode,
    extensionType = extensionType,
    callUrl = callUrl,
    imgUrl = imgUrl,
    speedgunVersion = speedgunVersion,
    sendTime = sendTime,
    carInfo = VehicleInfo.CarInfo(
        carNumber = carInfo.carNumber,
        oilType = OilType.fromCode(carInfo.oilType) ?: OilType.NONE,
        dist = carInfo.dist.parseValidSeconds()
    ),
    insuranceInfo = VehicleInfo.InsuranceInfo(
        company = insuranceInfo.company,
        contEndDt = insuranceInfo.contEndDt,
    ),
    isSupportedReward = isSupportReward,
    driveStatus = driveStatus.parseDriveStatus(),
    suspendMode = PowerSaveMode.fromCode(extStatus) ?: PowerSaveMode.UNKNOWN,
    fwDownStatus = fwDownStatus,
    carStatus = CarStatus.entries.firstOrNull { it.name == carStatus } ?: CarStatus.UNCONNECTED,
    serviceRemainDays = serviceRemainDays
)

/**
 * The main reply's result as the main screen's info. Y/N flags are true only for "Y", and counts
 * that are not numbers become 0.
 */
fun MainResponse.Result.toMainInfo() = MainInfo(
    email = email,
    dongle = dongle.toMainDongleInfo(),
    dongleCtnList = dongleCtnList,
    myDriveCardItems = weeklyHabitList.map {
        // The weekly habit reply has no image, so every card is built with a null thumbnail.
        DriveCardItem(it.date, it.brkAwayCnt, it.contRiskCnt, it.accCnt, it.decCnt, it.speedingRate, null)
    },
    popupList = popupList.map { it.toPopupInfo() },
    passInfo = PassInfo(passInfo.passDt, passInfo.passType),
    fmsInfo = MyMenuInfo.FmsInfo(fmsInfo.connectYn == "Y", fmsInfo.fmsCnt, fmsInfo.url, fmsInfo.fmsIcon),
    safetyScoreInfo = safetyScoreInfo?.let {
        // There is a safety score only when the reply carries one; otherwise the field stays null.
        // A total distance that is not a number becomes 0.
        SafetyScoreInfo(
            it.safeScore,
            it.safeScoreRankPercent,
            it.safeScoreIncrease,
            it.distanceTotal.toIntOrNull() ?: 0,
            it.scoreUrl,
            it.startDt,
            it.isBatching
        )
    },
    safetyUnderScoreInfo = SafetyUnderScoreInfo(safetyUnderScoreInfo.baseDistance, safetyUnderScoreInfo.scoreUrl),
    isVisibleChauffeur = showChauffeurFlag == "Y",
    isUseChauffeur = useChauffeurFlag == "Y",
    uncheckedPointCount = unChkPointCnt.toIntOrNull() ?: 0,
    eventPopupInfo = eventPopUp?.let { popup ->
        EventPopupInfo(
            popup.optionType,
            popup.items.map {
                // LinkType.fromCode returns null for a code that matches no entry, so such an item
                // keeps a null link type.
                EventPopupInfo.Item(it.idx, it.contents, it.subject, it.imageUrl, it.linkUrl, LinkType.fromCode(it.linkType))
            }
        )
    },
    isIdentityVerified = isIdentityVerified,
    noticeInfo = NoticeInfo(
        id = noticeInfo.idx,
        name = noticeInfo.title,
        webUrl = noticeInfo.webUrl,
        tipUrl = noticeInfo.tipUrl,
        faqUrl = noticeInfo.faqUrl
    ),
    monthlyReportInfo = MonthlyReportInfo(
        lastestYearMonth = monthlyReportInfo.yearMonth,
        thumbnail = monthlyReportInfo.url
    ),
    extensionBannerImgUrl = extensionBannerImgUrl,
)

/**
 * Copies the popup's fields one for one, and rebuilds its nested dongle as the screen-side Dongle.
 */
private fun MainResponse.Result.Popup.toPopupInfo() = PopupInfo(
    idx = idx,
    subject = subject,
    ctn = ctn,
    url = url,
    callUrl = callUrl,
    popupType = popupType,
    notiType = notiType,
    extensionType = extensionType,
    imgUrl = imgUrl,
    startDt = startDt,
    endDt = endDt,
    dongle = Dongle(
        ctn = dongle.ctn,
        uuid = dongle.uuid,
        serviceStartDt = dongle.serviceStartDt,
        serviceEndDt = dongle.serviceEndDt,
        serviceRemainDays = dongle.serviceRemainDays,
        chargeCode = dongle.chargeCode,
        nickname = dongle.nickname
    ),
    optionType = optionType
)

// Milliseconds from a yyyyMMddHHmmss time until now; 0 when the time is missing or unreadable
private fun String?.elapsedMillis(): Long {
    // A null or empty time returns 0 at once through the elvis return.
    val start = this?.takeIf { it.isNotEmpty() }?.let {
        // If the text does not match the pattern, parse throws; runCatching turns that into null,
        // which also gives 0.
        runCatching { java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.KOREA).parse(it) }.getOrNull()
    } ?: return 0L
    // A time that lies in the future would give a negative span, so the result is held at 0 or
    // more. For example, a start 5000 ms ahead of now gives -5000, which becomes 0.
    return (System.currentTimeMillis() - start.time).coerceAtLeast(0L)
}

/**
 * Unparsable coordinates and counts become 0. The car number comes from the dongle's top-level
 * field, while fuel and distance come from carInfo, as for the dongle list.
 */
fun MainResponse.Result.Dongle.toMainDongleInfo() = MainDongleInfo(
    nickname = nickname,
    uuid = uuid,
    nbiotId = nbiotId,
    addr = addr ?: "",
    isReliable = reliable ?: false,
    lat = lat?.toDoubleOrNull() ?: 0.0,
    lng = lng?.toDoubleOrNull() ?: 0.0,
    isConnected = connectYn == "Y",
    nbiotModel = nbiotModel ?: "",
    nbiotVersion = nbiotVersion,
    nbiotNewVersion = nbiotNewVersion ?: "",
    blackboxModel = blackboxModel,
    blackboxVersion = blackboxVersion,
    blackboxNewVersion = blackboxNewVersion,
    blackboxNewVersionSize = blackboxNewVersionSize ?: "",
    blackboxNewVersionDownloadStatus = blackboxNewVersionDownloadStatus ?: "",
    versionStatus = versionStatus,
    chargeCode = chargeCode,
    chargeName = chargeName,
    ctn = ctn,
    serviceStartDt = serviceStartDt,
    serviceEndDt = serviceEndDt,
    isSupportedMyDrive = driveX == "Y",
    isSupportedSos = sos,
    isSupportedCloudAlert = cloudAlert,
    isSupportedRemotePlay = remotePlay,
    isLaterOffer = laterOffer,
    isShowViewerLinkApp = viewerLink ?: false,
    isSupportedAiParkingMode = aiParkingMode,
    extensionType = extensionType,
    callUrl = callUrl,
    imgUrl = imgUrl,
    speedgunVersion = speedgunVersion,
    sendTime = sendTime,
    carInfo = VehicleInfo.CarInfo(
        carNumber = carNumber,
        oilType = OilType.fromCode(carInfo.oilType) ?: OilType.NONE,
        dist = carInfo.dist.parseValidSeconds()
    ),
    insuranceInfo = VehicleInfo.InsuranceInfo(
        company = insuranceInfo.company,
        contEndDt = insuranceInfo.contEndDt
    ),
    isSupportedReward = isSupportReward,
    driveStatus = driveStatus.parseDriveStatus(),
    suspendMode = PowerSaveMode.fromCode(extStatus) ?: PowerSaveMode.UNKNOWN,
    fwDownStatus = fwDownStatus,
    carStatus = CarStatus.entries.firstOrNull { it.name == carStatus } ?: CarStatus.UNCONNECTED,
    serviceRemainDays = serviceRemainDays,
    elapsedParkingTime = lastParkingDt.elapsedMillis(),
    elapsedDrivingTime = lastDrivingDt.elapsedMillis(),
    isEnabledObd2 = obdBattery.isNotEmpty(),
    uncheckedShockCount = unChkShockCnt?.toIntOrNull() ?: 0,
    freeLiveSec = freeLiveSec ?: "",
    availableLiveHistoryCount = liveHistoryCnt?.toIntOrNull() ?: 0,
    isOldDongle = oldDongle == "Y",
    isPowerOn = onOff == "Y",
    powerOffReason = PowerOffReason.fromCode(offReason) ?: PowerOffReason.UNKNOWN,
    channelCount = channelNum.toIntOrNull() ?: 0,
    autoInsuranceInfo = AutoInsuranceInfo(
        autoInsurance.carNum,
        autoInsurance.contStartDt,
        autoInsurance.contEndDt,
        autoInsurance.model,
        autoInsurance.displacement,
        autoInsurance.oilType,
        autoInsurance.insuranceType
    ),
    currentBattery = obdBattery,
    recentDistance = recentDistanceMeter,
    recentDriveTime = recentDriveTimeMinutes,
)

/**
 * The remote-settings reply as the my-blackbox screen's settings. Y/N flags are true only for "Y",
 * and an unchecked-shock count that is not a number becomes 0. The LCD level is passed through as
 * its code.
 */
fun RemoteResponse.Result.toRemoteInfo() = RemoteInfo(
    nickname = nickname,
    driveStatus = driveStatus.parseDriveStatus(),
    uncheckedShockCount = unChkShockCnt.toIntOrNull() ?: 0,
    isOnManualRecord = record == "Y",
    lcdBrightLevel = bright,
    isEnabledVoiceRecord = voice == "Y",
    isEnableDeviceVolume = volume == "Y",
    isEnabledAdas = adas == "Y",
    isConnected = connectYn == "Y",
    serviceRemainDays = serviceRemainDays,
    isUsingLinkApp = usingLinkApp,
)

// 밀리초를 초 단위로 올림 변환하고 최댓값으로 제한
internal fun Long.toValidSeconds(): Long = (if (this % 1000 > 0) this / 1000 + 1 else this / 1000).coerceAtMost(9999999L)

// 숫자로 변환할 수 없으면 -1
internal fun String.parseValidSeconds(): Long = toLongOrNull()?.toValidSeconds() ?: -1L

// 첫 자리가 4/5이면 펌웨어 시작/종료, 그 외에는 둘째 자리로 상시/주차 구분
internal fun String.parseDriveStatus(): DriveStatus {
    // Only two-character codes are read. For example, "", "1" and "123" all give UNKNOWN before
    // any substring is taken.
    if (length != 2) {
        return DriveStatus.UNKNOWN
    }
    // The first digit is checked before the second, so "42" gives FIRM_START rather than PARKING.
    // Otherwise "11" gives ALWAYS, "12" gives PARKING, and "13" gives UNKNOWN.
    return when (substring(0, 1)) {
        "4" -> DriveStatus.FIRM_START
        "5" -> DriveStatus.FIRM_END
        else -> when (substring(1)) {
            "1" -> DriveStatus.ALWAYS
            "2" -> DriveStatus.PARKING
            else -> DriveStatus.UNKNOWN
        }
    }
}

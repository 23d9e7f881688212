package com.talrevia.mapsdk

/**
 * These fields go through toValidSeconds, which rounds up, so a raw 2500 becomes 3 here but 2 in
 * the car-part mapping. Negative values are truncated toward zero rather than kept: -1500
 * becomes -1 and -1 becomes 0. The result is capped at 9999999 only from above.
 */
fun ConnectedResponse.Result.CarPart.toDomain() = ConsumableHistory(
    idx = idx,
    name = name,
    exType = exType,
    subDist = subDist.toValidSeconds(),
    exDistCycle = exDistCycle.toValidSeconds(),
    exDist = exDist.toValidSeconds(),
    exDt = exDt
)

/**
 * carInfo.dist is copied raw here, with no division.
 */
fun ConnectedResponse.Result.toDomain() = ConnectedInfo(
    ctn = ctn,
    nickname = nickname,
    blackboxModel = blackboxModel,
    carInfo = ConnectedInfo.Car(
        dist = carInfo.dist,
        oilType = carInfo.oilType,
        carNumber = carInfo.carNumber,
        manufacturer = carInfo.carCompany,
        modelName = carInfo.modelName,
        modelYear = carInfo.modelYear,
        displacement = carInfo.displacement,
    ),
    insuranceInfo = InsuranceInfo(
        company = insuranceInfo.company,
        contStartDt = insuranceInfo.contStartDt,
        contEndDt = insuranceInfo.contEndDt,
        isJoin = insuranceInfo.joinYn == "Y"
    ),
    consumableList = carPartList.map { it.toDomain() },
    sosUseYn = sosUseYn,
    sosNicknameList = sosNicknameList,
    latestSosInfo = ConnectedInfo.LatestSos(
        time = latestSosInfo.time,
        lat = latestSosInfo.lat,
        lng = latestSosInfo.lng,
        addr = latestSosInfo.addr,
        markerImgUrl = latestSosInfo.markerImgUrl
    ),
    isUseCloudSafetyAlert = cloudSafetyAlertYn == "Y",
    dongleList = dongleList.map { it.toDomain() },
    unChkShockCnt = unChkShockCnt,
    unChkParkingMoveCnt = unChkParkingMoveCnt,
    unChkPointCnt = unChkPointCnt
)

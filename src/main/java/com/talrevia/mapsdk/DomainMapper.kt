package com.talrevia.mapsdk

import com.pritabex.dartnbiot.network.dataclass.ParkingHistoryData

/**
 * Builds the home screen data. It maps the notice, version info and member info through their own
 * mappers, and builds the product and event objects inline. The pass info keeps only the `empty`
 * and `driving` values.
 */
fun HomeResponse.Result.toDomain() = HomeData(
    isServiceAvailable = isServiceAvailable,
    isFirstLogin = isFirstLogin,
    message = message,
    passInfo = Pass(passInfo.empty, passInfo.driving),
    notice = notice.toDomain(),
    product = HomeData.Product(
        title = product.title,
        count = product.count,
        items = product.items.map {
            // Each product item keeps its name, code and price, and its type code is resolved
            // through `ProductType.fromCode`.
            HomeData.ProductItem(
                name = it.name,
                code = it.code,
                price = it.price,
                type = ProductType.fromCode(it.type)
            )
        }
    ),
    event = HomeData.Event(
        eventId = event.eventId,
        title = event.title,
        content = event.content,
        imageUrl = event.imageUrl,
        linkUrl = event.linkUrl
    ),
    appVersion = appVersion,
    versionInfo = versionInfo.toDomain(),
    memberInfo = memberInfo.toDomain()
)

/**
 * Both version codes are parsed as Int, and 0 is used when a code is not numeric. For example,
 * "105" becomes 105 and "1.0.5" becomes 0.
 */
private fun VersionResponse.toDomain() = VersionInfo(
    latestVersion = latestVersion,
    minVersion = minVersion,
    updateUrl = updateUrl,
    latestVersionCode = latestVersionCode.toIntOrNull() ?: 0,
    minVersionCode = minVersionCode.toIntOrNull() ?: 0
)

/**
 * Only the visibility flag is converted, through `yn()`. The title, content and url are copied as
 * they are.
 */
fun NoticeResponse.toDomain() = HomeData.Notice(
    isVisible = visibleYn.yn(),
    title = title,
    content = content,
    url = url
)

/**
 * Keeps only the base distance and the score url of the safety score section.
 */
private fun MainResponse.Result.SafetyUnderScore.toDomain() = SafetyUnderScoreInfo(baseDistance = baseDistance, scoreUrl = scoreUrl)

// 요청한 uuid의 동글이 목록 맨 앞에 오도록 정렬
fun DongleListResponse.Result.toDomain(uuid: String) = DongleList(
    dongleList = dongleList.map { it.toDomain() }.sortedWith(compareBy { it.uuid != uuid }),
    isLastPage = isLastPage
)

/**
 * Both parking history sources build the same `ParkingHistoryItem`. A null or unparseable latitude
 * or longitude becomes 0.0. `reliable` falls back to true unless the string is exactly "true" or
 * "false", because `toBooleanStrictOrNull` is case-sensitive, so "TRUE" yields true only through
 * the default.
 */
fun ParkingHistoryResponse.Result.ParkingHistory.toDomain() = ParkingHistoryItem(
    logId = logIdValue,
    address = addressValue,
    latitude = latValue?.toDoubleOrNull() ?: 0.0,
    longitude = lngValue?.toDoubleOrNull() ?: 0.0,
    occurDt = occurDt,
    thumbnail = imageUrlValue,
    reliable = reliable.toBooleanStrictOrNull() ?: true,
    forwardUrl = dataUrlForwardValue,
    backwardUrl = dataUrlBackwardValue,
    stateBackward = stateBackward,
    stateForward = stateForward
)

/**
 * Same mapping as the `ParkingHistoryResponse` variant, but it reads the unsuffixed field names of
 * `ParkingHistoryData`. Coordinates default to 0.0 and `reliable` defaults to true in the same
 * way.
 */
fun ParkingHistoryData.Result.History.toDomain() = ParkingHistoryItem(
    logId = logId,
    address = address,
    latitude = lat?.toDoubleOrNull() ?: 0.0,
    longitude = lng?.toDoubleOrNull() ?: 0.0,
    occurDt = occurDt,
    thumbnail = imageUrl,
    reliable = reliable.toBooleanStrictOrNull() ?: true,
    forwardUrl = dataUrlForward,
    backwardUrl = dataUrlBackward,
    stateBackward = stateBackward,
    stateForward = stateForward
)

/**
 * Builds the consumable screen data. `dist` goes through `toValidSeconds`, the consumables and
 * terms lists go through their own mappers, and insurance and car model are built inline. The
 * insurance date is taken from `contEndDt`.
 */
fun CarPartInfo.Result.toDomain() = ConsumableData(
    ctn = ctn,
    nickname = nickname,
    blackboxModel = blackboxModel,
    dist = dist.toValidSeconds(),
    oilType = oilType,
    carNumber = carNumber,
    consumables = consumableList.map { it.toDomain() },
    terms = termList.map { it.toDomain() },
    insurance = InsuranceInfo(
        company = insuranceInfo.company,
        contDate = insuranceInfo.contEndDt,
        contractInfo = insuranceInfo.contractInfo,
        isCarCareYn = insuranceInfo.isCarCareYn.yn(),
    ),
    model = ConsumableData.CarModelInfo(
        carCompany = carInfo.carCompany,
        modelName = carInfo.modelName,
        modelYear = carInfo.modelYear,
        displacement = carInfo.displacement
    )
)

/**
 * `subDist` is divided by 1000 and clamped to ±9,999,999; for example, 12,345,678 becomes 12,345.
 * `exDistCycle` and `exDist` use `toLimitedSeconds`, which leaves zero and negative values
 * unchanged instead of clamping them.
 */
fun CarPartInfo.Result.ConsumableInfo.toDomain() = ConsumableHistory(
    index = idx,
    name = name,
    exType = exType,
    subDist = (subDist / 1000L).coerceIn(-9999999L..9999999L),
    exDistCycle = exDistCycle.toLimitedSeconds(),
    exDist = exDist.toLimitedSeconds(),
    exDt = exDt
)

/**
 * Keeps both image urls and the address. Coordinates default to 0.0 when they are missing or not
 * numeric.
 */
fun LiveImage.Result.toDomain() = LiveImageInfo(
    address = address,
    latitude = lat?.toDoubleOrNull() ?: 0.0,
    longitude = lng?.toDoubleOrNull() ?: 0.0,
    imgUrl1 = imgUrl1,
    imgUrl2 = imgUrl2
)

/**
 * Live history items carry no reliability or video url fields. Only the location, time and
 * thumbnail are kept.
 */
fun LiveHistory.Result.History.toDomain() = LiveHistoryItem(
    logId = logId,
    address = address,
    latitude = lat?.toDoubleOrNull() ?: 0.0,
    longitude = lng?.toDoubleOrNull() ?: 0.0,
    occurDt = occurDt,
    thumbnail = imageUrl
)

/**
 * Unlike the `CarPartInfo` consumable mapper, all three distances here go through
 * `toValidSeconds`, so this path has no ±9,999,999 clamp.
 */
fun Connected.Result.CarPart.toDomain() = ConsumableHistory(
    index = idx,
    name = name,
    exType = exType,
    subDist = subDist.toValidSeconds(),
    exDistCycle = exDistCycle.toValidSeconds(),
    exDist = exDist.toValidSeconds(),
    exDt = exDt
)

/**
 * Builds the connected-vehicle data. The car's `dist` is copied raw, without unit conversion, and
 * each car part and dongle goes through its own mapper. The latest SOS location fields are copied
 * as they come, without parsing.
 */
fun Connected.Result.toDomain() = ConnectedData(
    ctn = ctn,
    nickname = nickname,
    blackboxModel = blackboxModel,
    carInfo = ConnectedData.CarInfo(
        dist = carInfo.dist,
        oilType = carInfo.oilType,
        carNumber = carInfo.carNumber,
        manufacturer = carInfo.carCompany,
        modelName = carInfo.modelName,
        modelYear = carInfo.modelYear,
        displacement = carInfo.displacement,
    ),
    insurance = InsuranceInfo(
        company = insuranceInfo.company,
        contDate = insuranceInfo.contEndDt,
        contractInfo = insuranceInfo.contractInfo,
        isCarCareYn = insuranceInfo.isCarCareYn.yn()
    ),
    consumables = carPartList.map { it.toDomain() },
    sosUseYn = sosUseYn,
    sosNicknameList = sosNicknameList,
    latestSosInfo = ConnectedData.LatestSos(
        time = latestSosInfo.time,
        latitude = latestSosInfo.lat,
        longitude = latestSosInfo.lng,
        address = latestSosInfo.addr,
        thumbnail = latestSosInfo.markerImgUrl
    ),
    isUseCloudSafetyAlert = cloudSafetyAlertYn.yn(),
    dongleList = dongleList.map { it.toDomain() },
    unChkShockCnt = unChkShockCnt,
    unChkParkingMoveCnt = unChkParkingMoveCnt,
    unChkPointCnt = unChkPointCnt
)

/**
 * Converts connected data back into the consumable screen shape. `dist` is converted through
 * `toValidSeconds`, the term list is always empty, and `manufacturer` fills `carCompany`.
 * `withCarPartInfo` later multiplies `dist` by 1000 when writing it back.
 */
fun ConnectedData.toCarPartInfo() = ConsumableData(
    ctn = ctn,
    nickname = nickname,
    blackboxModel = blackboxModel,
    dist = carInfo.dist.toValidSeconds(),
    oilType = carInfo.oilType,
    carNumber = carInfo.carNumber,
    consumables = consumables,
    terms = emptyList(),
    insurance = insurance,
    model = ConsumableData.CarModelInfo(
        carCompany = carInfo.manufacturer,
        modelName = carInfo.modelName,
        modelYear = carInfo.modelYear,
        displacement = carInfo.displacement
    )
)

// 소모품 정보 화면에서 받은 값으로 연결 데이터를 갱신
fun ConnectedData.withCarPartInfo(carPartInfo: ConsumableData) = copy(
    ctn = carPartInfo.ctn,
    nickname = carPartInfo.nickname,
    blackboxModel = carPartInfo.blackboxModel,
    consumables = carPartInfo.consumables,
    insurance = carPartInfo.insurance,
    carInfo = carInfo.copy(
        dist = carPartInfo.dist * 1000,
        carNumber = carPartInfo.carNumber,
        oilType = carPartInfo.oilType,
        displacement = carPartInfo.model.displacement,
        manufacturer = carPartInfo.model.carCompany,
        modelName = carPartInfo.model.modelName,
        modelYear = carPartInfo.model.modelYear
    )
)

/**
 * Maps a popup and its attached dongle. The dongle ends up in `subPhoto` through the `PopupDongle`
 * mapper.
 */
private fun MainResponse.Result.Popup.toDomain() = PhotoInfo(
    index = idx,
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
    subPhoto = dongle.toDomain(),
    optionType = optionType
)

/**
 * Copies the dongle fields as they are. `lat` and `lng` are not parsed here, unlike the coordinate
 * fields in the other mappers.
 */
private fun MainResponse.Result.Popup.PopupDongle.toDomain() = PhotoDongleInfo(
    ctn = ctn,
    nickname = nickname,
    uuid = uuid,
    nbiotId = nbiotId,
    addr = addr,
    lat = lat,
    lng = lng
)

/**
 * Coordinates default to 0.0 and the safety grade defaults to 0 when these fields are null or not
 * numeric.
 */
fun LinePointResponse.toDomain() = LinePoint(
    name = name,
    latitude = lat?.toDoubleOrNull() ?: 0.0,
    longitude = lng?.toDoubleOrNull() ?: 0.0,
    startDt = startDt,
    endDt = endDt,
    safeScoreGrade = safeScoreGrade?.toIntOrNull() ?: 0
)

// 양수일 때만 초 단위로 변환하고 최댓값으로 제한
private fun Long.toLimitedSeconds(): Long = if (this > 0L) (this / 1000L).coerceAtMost(9999999L) else this

/**
 * isConnected is forced to false whenever channelNum is 0 or less, whatever connectYn says.
 * stationId is always empty for this source. A null expiration or warning date is converted from
 * an empty string. nbiotNumber falls back to 1, not 0. isNormalState is true only for exactly
 * "00". The car number comes from the dongle's top-level field, while fuel and distance come from
 * carInfo.
 */
fun MainResponse.Result.Dongle.toDomain() = DongleData(
    nickname = nickname,
    uuid = uuid,
    nbiotId = nbiotId,
    addr = addr ?: "",
    expirationTime = (expirationDt ?: "").toTimeMillis(),
    warningTime = (warningDt ?: "").toTimeMillis(),
    reliable = reliable ?: false,
    latitude = lat?.toDoubleOrNull() ?: 0.0,
    longitude = lng?.toDoubleOrNull() ?: 0.0,
    driveStatus = driveStatus.parseDriveStatus(),
    isNormalState = stateCode == "00",
    isConnected = if ((channelNum.toIntOrNull() ?: 0) <= 0) false else connectYn.yn(),
    statusCount = statusCount?.toIntOrNull() ?: 0,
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
    insuranceInfoAlt = insuranceInfoAlt ?: "",
    serviceStartDt = serviceStartDt,
    serviceEndDt = serviceEndDt,
    channelNumRaw = channelNumRaw?.toIntOrNull() ?: 0,
    isMapUse = mapUseYn?.yn() ?: false,
    isMyDriveUseYn = driveX.one(),
    isSosUseYn = sos,
    isCloudSafetyAlertYn = cloudAlert,
    isRemoteFileUse = remotePlay,
    isAiParkingYn = aiParkingMode,
    isViewerLinkApp = viewerLink ?: false,
    laterOffer = laterOffer,
    isStationUse = stationUseYn.one(),
    serviceState = ServiceState.fromCode(serviceStateCode) ?: ServiceState.UNKNOWN,
    nbiotNumber = nbiotNumber.toIntOrNull() ?: 1,
    speedgunVersion = speedgunVersion,
    sendTime = sendTime,
    extensionType = extensionType,
    callUrl = callUrl,
    imgUrl = imgUrl,
    carInfo = DongleVehicle.CarInfo(
        carNumber = carNumber,
        oilType = FuelType.fromCode(carInfo.oilType) ?: FuelType.NONE,
        dist = carInfo.dist.parseValidSeconds()
    ),
    insurance = DongleVehicle.InsuranceInfo(
        company = insuranceInfo.company,
        contDate = insuranceInfo.contEndDt
    ),
    carStatus = CarStatus.entries.firstOrNull { it.name == carStatus } ?: CarStatus.UNCONNECTED,
    stationName = stationName,
    unreadCount = unreadCount,
    totalCount = totalCount,
    channelNum = channelNum,
    powerSaveMode = PowerSaveMode.fromCode(extStatus) ?: PowerSaveMode.UNKNOWN,
    isAutoPark = autoPark,
    extraInfo = extraInfo.toDomain(),
    stationId = ""
)

/**
 * Copies the firmware-style extra info of a dongle field by field.
 */
private fun MainResponse.Result.Dongle.ExtraInfo.toDomain() = DongleExtraInfo(
    modelName = modelName,
    serialNumber = serialNumber,
    version = version,
    newVersion = newVersion,
    releaseDt = releaseDt,
    downloadUrl = downloadUrl,
    description = description
)

/**
 * Builds the main screen data. `card` and `area` are nullable and stay null when they are absent.
 * `unreadCount` is parsed, and 0 is used when it is not numeric. The SOS and my-drive flags go
 * through `yn()`.
 */
fun MainResponse.Result.toDomain() = MainData(
    message = message,
    dongle = dongle.toDomain(),
    ctnList = dongleCtnList,
    events = events.map { it.toDomain() },
    popups = popupList.map { it.toDomain() },
    passInfo = Pass(passInfo.empty, passInfo.driving),
    notice = notice.toDomain(),
    card = card?.toDomain(),
    safetyUnderScore = safetyUnderScoreInfo.toDomain(),
    isSosUseYn = sosUseYn.yn(),
    isMyDriveUseYn = myDriveUseYn.yn(),
    unreadCount = unreadCount.toIntOrNull() ?: 0,
    area = area?.toDomain(),
    isNewUser = isNewUser,
    versionInfo = versionInfo.toDomain(),
    link = link.toDomain(),
    serverTime = serverTime
)

/**
 * `count` is parsed as Int, and a non-numeric value gives 0.
 */
private fun MainResponse.Result.Card.toDomain() = HomeCard(
    title = title,
    content = content,
    linkUrl = linkUrl,
    count = count.toIntOrNull() ?: 0,
    imageUrl = imageUrl,
    startDt = startDt,
    endDt = endDt
)

/**
 * The area type is matched by exact enum name. It is left null when no `AreaType` entry matches,
 * and no default is used.
 */
private fun MainResponse.Result.Area.Item.toDomain() = AreaInfo.Item(
    index = index,
    name = name,
    address = address,
    latitude = latitude,
    longitude = longitude,
    type = AreaType.entries.firstOrNull { it.name == typeName }
)

/**
 * Maps each area item in order and keeps the title.
 */
private fun MainResponse.Result.Area.toDomain() = AreaInfo(
    title = title,
    items = items.map { it.toDomain() }
)

/**
 * Keeps the link title and url.
 */
private fun MainResponse.Result.Link.toDomain() = LinkInfo(
    title = title,
    url = url
)

/**
 * Copies an event item, including its link type, without conversion.
 */
private fun MainResponse.Result.Event.toDomain() = EventItem(
    index = index,
    title = title,
    content = content,
    imageUrl = imageUrl,
    linkUrl = linkUrl,
    linkType = linkType
)

/**
 * Converts the drive state. The parking, shock, move and ACC flags go through `one()`, while the
 * connection flag goes through `yn()`. A non-numeric battery level becomes 0.
 */
fun DriveStateResponse.Result.toDomain() = DriveStateInfo(
    ctn = ctn,
    driveStatus = driveStatus.parseDriveStatus(),
    batteryLevel = batteryLevel.toIntOrNull() ?: 0,
    isParking = parkingYn.one(),
    updatedDt = updatedDt,
    isShock = shockYn.one(),
    isMove = moveYn.one(),
    isAccOn = accYn.one(),
    isConnected = connectedYn.yn(),
    address = address,
    imageUrl = imageUrl
)

/**
 * Reads the alias-named fields of the configs response. For example, `replacementUseYn` feeds
 * `isRemoteFileUse`. No value is passed for `isExtraPushYn`, which the settings response variant
 * does set.
 */
fun ConfigsResponse.Result.toDomain() = Settings(
    isAllPushYn = allPushYn.yn(),
    isDpPushYn = dpPushYn.yn(),
    isShockPushYn = shockPushYn.yn(),
    isMovePushYn = movePushYn.yn(),
    isWeatherPushYn = weatherPushYn.yn(),
    isCarWashPushYn = carWashPushYn.yn(),
    isCarPartInfoRegisterYn = carPartInfoRegisterYn.yn(),
    isCarPartPushYn = carPartPushYn.yn(),
    isBumpDrivePushYn = bumpDrivePushYn.yn(),
    isUploadCompletePushYn = uploadCompletePushYnAlias.yn(),
    isSosPushYn = sosPushYnAlias.yn(),
    isFirmwareUpdatePushYn = firmwareUpdatePushYn.yn(),
    isPaymentExpirationPushYn = paymentExpirationPushYn.yn(),
    isGeofencePushYn = geofencePushYn.yn(),
    isSuspendPushYn = suspendPushYn.yn(),
    isParkingWarningPushYn = parkingWarningPushYn.yn(),
    isTowWarningPushYn = towWarningPushYn.yn(),
    isSosUseYn = sosUseYn.yn(),
    isCloudSafetyAlertYn = cloudSafetyAlertYn.yn(),
    isMyDriveUseYn = myDriveUseYn.yn(),
    isRemoteFileUse = replacementUseYn.yn(),
    sosCnt = sosCntAlias.toIntOrNull() ?: 0,
    widgetInfo = Settings.WidgetInfo(
        buttons = widgetButtonsAlias,
        fade = widgetFadeAlias.toIntOrNull() ?: 0
    )
)

/**
 * Same `Settings` shape as the configs mapper, but it also sets `isExtraPushYn` and reads the
 * widget values from a nested `widgetInfo`. A non-numeric fade or SOS count becomes 0.
 */
fun SettingsResponse.Result.toDomain() = Settings(
    isAllPushYn = allPushYn.yn(),
    isDpPushYn = dpPushYn.yn(),
    isShockPushYn = shockPushYn.yn(),
    isMovePushYn = movePushYn.yn(),
    isWeatherPushYn = weatherPushYn.yn(),
    isCarWashPushYn = carWashPushYn.yn(),
    isCarPartInfoRegisterYn = carPartInfoRegisterYn.yn(),
    isCarPartPushYn = carPartPushYn.yn(),
    isBumpDrivePushYn = bumpDrivePushYn.yn(),
    isUploadCompletePushYn = uploadCompletePushYn.yn(),
    isSosPushYn = sosPushYn.yn(),
    isFirmwareUpdatePushYn = firmwareUpdatePushYn.yn(),
    isPaymentExpirationPushYn = paymentExpirationPushYn.yn(),
    isGeofencePushYn = geofencePushYn.yn(),
    isSuspendPushYn = suspendPushYn.yn(),
    isParkingWarningPushYn = parkingWarningPushYn.yn(),
    isTowWarningPushYn = towWarningPushYn.yn(),
    isExtraPushYn = extraPushYn.yn(),
    isSosUseYn = sosUseYn.yn(),
    isCloudSafetyAlertYn = cloudSafetyAlertYn.yn(),
    isMyDriveUseYn = myDriveUseYn.yn(),
    isRemoteFileUse = remoteFileUseYn.yn(),
    sosCnt = sosCnt.toIntOrNull() ?: 0,
    widgetInfo = Settings.WidgetInfo(
        buttons = widgetInfo.buttons,
        fade = widgetInfo.fade.toIntOrNull() ?: 0
    )
)

/**
 * `rpX` is stored as the latitude and `rpY` as the longitude. The phone number comes from `tel`.
 */
fun PoiResponse.POI.toDomain() = PoiItem(
    poiId = poiId,
    latitude = rpX,
    longitude = rpY,
    poiName = poiName,
    roadName = roadName,
    roadJibun = roadJibun,
    distance = distance,
    phoneNumber = tel
)

/**
 * Copies the ctn and nickname without any decryption.
 */
fun Sos.Result.toDomain() = SosItem(
    ctn = ctn,
    nickname = nickname
)

/**
 * The ctn arrives encrypted and is decrypted with `AesCipher2` using the caller's client key. Any
 * failure of that call reaches the caller, because nothing here catches it.
 */
fun DongleResponse.Result.toDomain(clientKey: String) = SosItem(
    ctn = AesCipher2.decrypt(clientKey, ctn), // 복호화 하여 가져와야 함
    nickname = nickname
)

/**
 * Turns an `SosItem` back into the response type. The ctn is copied as it is, with no encryption
 * step.
 */
fun SosItem.toSos() = Sos.Result(
    ctn = ctn,
    nickname = nickname
)

/**
 * The JWT comes from `authTokenValue` and the refresh token from `authTokenSubValue`. Each term
 * goes through the `CarPartInfo` term mapper.
 */
fun MemberLoginResponse.Result.toDomain() = Login(
    jwt = authTokenValue,
    refreshToken = authTokenSubValue,
    uuid = uuidValue,
    termsUpYn = termsUpdateYn.yn(),
    carNumber = carNumberValue,
    termList = termListValue.map { it.toDomain() },
    isInfoFlag = isInfoFlagValue,
    clientKey = clientKeyValue,
    passInfo = Pass(passInfoValue.empty, passInfoValue.driving)
)

/**
 * `necessary` is converted with `yn()` but `termsAgreed` with `one()`, so the two flags follow
 * different string conventions. Sub-terms are mapped recursively.
 */
fun CarPartInfo.Result.TermInfo.toDomain() = TermsInfo.Terms(
    termId = termsIdValue,
    termVersion = termsVersionValue,
    termTitle = termsTitleValue,
    termContent = termsContentValue,
    termUrl = termsUrlValue,
    division = divisionValue,
    necessary = necessaryYnValue.yn(),
    termsAgreed = termsYnValue.one(),
    subTerms = subTermsValue.map { it.toDomain() }
)

/**
 * Only the sub-term agreement flag is converted, through `one()`. The other fields keep their
 * response names.
 */
fun SubTerms.toDomain() = SubTermsInfo(
    termsSubIdValue = termsSubIdValue,
    termsSubTitleValue = termsSubTitleValue,
    termsSubContentValue = termsSubContentValue,
    termsDivisionValue = termsDivisionValue,
    termsSubYnValue = termsSubYnValue.one()
)

/**
 * A non-numeric score or previous score becomes -1 rather than 0, so a genuine zero score can be
 * told apart from a missing one.
 */
fun SafetyScoreResponse.SafetyScore.toDomain() = SafetyScoreInfo(
    grade = grade,
    score = score.toIntOrNull() ?: -1,
    previousScore = previousScore.toIntOrNull() ?: -1,
    gradeName = gradeName,
    description = description,
    startDt = startDt,
    endDt = endDt
)

/**
 * Builds app start info. Unlike the login and terms mappers, pass info here is a `PassInfo` built
 * from `passDt` and `passType`, not a `Pass`.
 */
fun AppInitResponse.Result.toDomain() = AppInitInfo(
    appVersion = appVersion,
    isTermsUp = termsUpYn.yn(),
    isShowNotice = noticeYn.yn(),
    noticeUrl = noticeUrl,
    isAbleStartApp = finishYn.yn(),
    noticeMessage = noticeMessage,
    uuid = uuid,
    carNumber = carNumber,
    termsList = termList.map { it.toDomain() },
    clientKey = this.clientKey,
    infoFlag = infoFlag,
    passInfo = PassInfo(passInfo.passDt, passInfo.passType),
    isIdentityVerified = this.isIdentityVerified,
    isUseRecommender = this.isUseRecommender,
    isEnabledAppReview = this.isEnabledAppReview
)

/**
 * The member type is matched by exact enum name. An unknown or differently cased name falls back
 * to `GENERAL`.
 */
fun MemberSource.toDomain() = MemberInfo(
    memberId = memberId,
    memberName = memberName,
    memberType = MemberType.entries.firstOrNull { it.name == memberTypeName } ?: MemberType.GENERAL,
    memberNote = memberNote
)

/**
 * Uses the same conversion rules as the `CarPartInfo` term mapper, so `necessary` goes through
 * `yn()` and `termsAgreed` through `one()`, but it reads the unsuffixed field names.
 */
fun Terms.TermGroup.TermItem.toDomain() = TermsInfo.Terms(
    termId = termId,
    termVersion = termVersion,
    termTitle = termTitle,
    termContent = termContent,
    termUrl = termUrl,
    division = division,
    necessary = necessary.yn(),
    termsAgreed = termsAgreed.one(),
    subTerms = subTerms.map { it.toDomain() }
)

/**
 * Wraps the mapped terms with the car number, info flag and a `Pass` built from `empty` and
 * `driving`.
 */
fun Terms.TermGroup.toDomain() = TermsInfo(
    carNumber = carNumber,
    termList = termList.map { it.toDomain() },
    infoFlag = infoFlag,
    passInfo = Pass(passInfo.empty, passInfo.driving)
)

/**
 * Builds the agreement result and keeps only the `empty` and `driving` parts of the pass info.
 */
fun TermsAgreeResponse.toDomain() = TermsAgreeData(
    isInfoFlag = isInfoFlag,
    carNumberText = carNumberText,
    passInfoText = Pass(passInfoText.empty, passInfoText.driving)
)

/**
 * Maps each new term in order into a `TermsItem`.
 */
fun NewTermsResponse.NewTermsGroup.toDomain() = TermsItem(
    termListValue = termListValue.map { it.toDomain() }
)

/**
 * Only the necessary flag is converted, through `yn()`. This shape has no agreement flag, and
 * sub-terms use the shared `SubTerms` mapper.
 */
fun NewTermsResponse.NewTermsGroup.NewTerms.toDomain() = TermsItem.Term(
    termsIdValue = termsIdValue,
    termsVersion = termsVersion,
    termsTitleText = termsTitleText,
    termsContentText = termsContentText,
    termsUrlText = termsUrlText,
    divisionText = divisionText,
    necessaryYnText = necessaryYnText.yn(),
    subTermsList = subTermsList.map { it.toDomain() }
)

//region Shock
fun ShockHistoryResponse.Result.toDomain() = ShockHistory(
    snapshots = snapshots.map { it.toDomain() },
    page = page.toIntOrNull() ?: 0,
    size = size.toIntOrNull() ?: 0,
    total = total.toIntOrNull() ?: 0,
    cursor = cursor,
    sort = sort.toIntOrNull() ?: 0,
    startDt = startDt,
    endDt = endDt,
    offset = offset.toIntOrNull() ?: 0,
    limit = limit.toIntOrNull() ?: 0
)

/**
 * Maps a shock snapshot. `thumbnail` is filled from `imageType`, and the two `imageUrl` fields
 * become `dataUrlForward` and `dataUrlBackward`. Counters default to 0 when they are not numeric,
 * while `channelNum` defaults to 1. `reliable` defaults to true unless it is exactly "true" or
 * "false".
 */
fun SnapshotResponse.toDomain() = ShockSnapshot(
    logId = logIdAlt,
    address = addr,
    latitude = lat?.toDoubleOrNull() ?: 0.0,
    longitude = lng?.toDoubleOrNull() ?: 0.0,
    occurDt = timeAlt,
    thumbnail = imageType,
    dataUrlForward = imageUrl1,
    dataUrlBackward = imageUrl2,
    thumbStateForwardAlt = thumbStateForwardAlt,
    thumbStateBackwardAlt = thumbStateBackwardAlt,
    reliable = reliableAlt.toBooleanStrictOrNull() ?: true,
    iconType = iconType,
    objectDetectionResultsAlt = objectDetectionResultsAlt,
    dataUrlForwardValue = dataUrlForward,
    dataUrlBackwardValue = dataUrlBackward,
    stateForwardAlt = stateForwardAlt,
    stateBackwardAlt = stateBackwardAlt,
    downCntForward = downCntForward.toIntOrNull() ?: 0,
    downCntForwardMax = downCntForwardMax.toIntOrNull() ?: 0,
    downCntBackward = downCntBackward.toIntOrNull() ?: 0,
    downCntBackwardMax = downCntBackwardMax.toIntOrNull() ?: 0,
    upReqCntFreeAlt = upReqCntFreeAlt.toIntOrNull() ?: 0,
    upReqCntMax = upReqCntMax.toIntOrNull() ?: 0,
    sosCntLimit = sosCntLimit.toIntOrNull() ?: 0,
    channelNum = channelNum.toIntOrNull() ?: 1,
    isRemotePlayable = isRemotePlayable
)
//endregion

//region 적립금
fun WalletDetailUsedResponse.Result.toDomain() = WalletDetailUsed(
    total = total,
    usedList = usedList.map { it.toDomain() },
    lastPage = lastPage
)

/**
 * Keeps the paging fields and maps each earned point. The user point summary is rebuilt inline
 * from three of its fields.
 */
fun WalletDetailEarnedResponse.Result.toDomain() = WalletDetailEarned(
    totalPageCount = totalPageCount,
    earnedPoints = earnedPoints.map { it.toDomain() },
    isLastPageValue = isLastPageValue,
    userPointInfoAlt = WalletDetailEarned.UserPointInfoAlt(
        currentPoint = userPointInfoAlt.currentPoint,
        monthlyPoint = userPointInfoAlt.monthlyPoint,
        lostPoints = userPointInfoAlt.lostPoints,
    )
)

/**
 * Copies one earned point entry. The event info is built only when the response has one.
 */
fun WalletResponse.Result.EarnedPointHistory.toDomain() = WalletInfo.EarnedPointHistory(
    rewardId = rewardId,
    drivingIdAlias = drivingIdAlias,
    pointAlias = pointAlias,
    expireDtAlias = expireDtAlias,
    moveStartDtAlias = moveStartDtAlias,
    moveEndDtAlias = moveEndDtAlias,
    distanceAlias = distanceAlias,
    safeScoreGrade = safeScoreGrade,
    status = status,
    eventInfoAlias = eventInfoAlias?.let {
        // Built only inside `let`, so a null `eventInfoAlias` leaves `eventInfoAlias` null in the
        // result.
        WalletInfo.EarnedPointHistory.EventInfo(
            createDtAlias = it.createDtAlias,
            titleAlias = it.titleAlias,
            subtitleAlias = it.subtitleAlias,
            imgUrlAlias = it.imgUrlAlias
        )
    }
)

/**
 * The filter and sort options are not read from the response. The caller passes them in, and they
 * are stored as they are so the result records which query produced it. `policyInfo` stays null
 * when the response has no policy section.
 */
fun WalletResponse.Result.toDomain(
    filter: PointFilterType,
    sortOpt: PointHistorySortOption
) = WalletInfo(
    userPointInfo = userPointInfo.toDomain(),
    filterOption = filter,
    sortOption = sortOpt,
    earnedPointHistory = earnedPointHistory.map { it.toDomain() },
    usedPointHistory = usedPointHistoryList.map { it.toDomain() },
    pointMallInfoAlias = WalletInfo.PointMallInfo(
        title = pointMallInfoAlias.title,
        url = pointMallInfoAlias.url
    ),
    isSupportReward = isSupportReward,
    isRewardPointAgree = isRewardPointAgree,
    isIdentityVerified = isIdentityVerified,
    isAdAgree = isAdAgree,
    isFirstDriveComplete = isFirstDriveComplete,
    isStartReward = isStartReward,
    isLastPage = isLastPage,
    rewardUnsupportedUrlAlias = rewardUnsupportedUrlAlias,
    policyInfo = policyInfoAlias?.let {
        // Renames the alias-suffixed policy limits to plain names. The values themselves are
        // copied unchanged.
        WalletInfo.PolicyInfo(
            maxDistancePerDriving = it.maxDistancePerDrivingAlias,
            maxDistancePerMonth = it.maxDistancePerMonthAlias,
            maxDistancePerYear = it.maxDistancePerYearAlias,
            pointAvailablePeriod = it.pointAvailablePeriodAlias,
            viewablePeriodMonth = it.viewablePeriodMonthAlias,
            viewablePeriodDay = it.viewablePeriodDayAlias
        )
    }
)

/**
 * Copies the four point totals without conversion.
 */
fun WalletResponse.Result.UserPointInfo.toDomain() = WalletInfo.UserPointInfo(
    currentPointAlias = currentPointAlias,
    monthlyPointAlias = monthlyPointAlias,
    receivablePointCountAlias = receivablePointCountAlias,
    lostPointsAlias = lostPointsAlias
)

/**
 * Copies one used point entry without conversion.
 */
fun WalletResponse.Result.UsedPointHistory.toDomain() = WalletInfo.UsedPointHistory(
    usedDtAlias = usedDtAlias,
    pointAlias = pointAlias,
    purchaseChannelAlias = purchaseChannelAlias,
    productNameAlias = productNameAlias,
    usedIdAlias = usedIdAlias
)
//endregion

fun BarcodeResponse.Result.toDomain() = BarcodeData(
    type = BarcodeData.BarcodeType.entries.firstOrNull { it.name == typeName }?: BarcodeData.BarcodeType.ERROR,
    ctn = ctn
)

/**
 * Coordinates default to 0.0, and level, sort and order default to 0, whenever the fields are null
 * or not numeric.
 */
fun LocationList.toDomain() = LocationData(
    name = name,
    latitude = lat?.toDoubleOrNull() ?: 0.0,
    longitude = lng?.toDoubleOrNull() ?: 0.0,
    address = address,
    level = level?.toIntOrNull() ?: 0,
    sort = sort?.toIntOrNull() ?: 0,
    order = order?.toIntOrNull() ?: 0
)

/**
 * Copies a monthly driving entry field by field. The coordinates stay in their response form and
 * are not parsed.
 */
fun MonthlyDriving.Result.MonthlyDriving.toDomain() = MonthlyDrivingData(
    drivingIdField = drivingIdField,
    latField = latField,
    lngField = lngField,
    dayField = dayField,
    timeRangeField = timeRangeField
)

/**
 * Copies a daily driving entry field by field without conversion.
 */
fun MyDriveDailyResponse.Result.DailyDriving.toDomain() = DriveDailyData(
    drivingIdAlt = drivingIdAlt,
    distanceAlt = distanceAlt,
    timeTakenAlt = timeTakenAlt,
    dayAlt = dayAlt,
    timeRangeAlt = timeRangeAlt
)

/**
 * Maps one location trace point together with its ADAS events.
 */
fun MyDriveDetailResponse.Result.LocTrace.toDomain() = MyDriveDetailData(
    latValue = latValue,
    lngValue = lngValue,
    insertTimeValue = insertTimeValue,
    adasList = adasValue.map {
        // Inside this lambda, the unqualified `latValue`, `lngValue` and `insertTimeValue` resolve
        // to the enclosing `LocTrace`. Every ADAS item therefore carries the trace point's
        // coordinates and time, and only its type, speeds, distance and address come from the
        // event itself.
        MyDriveDetailData.AdasItem(
            latValue = latValue,
            lngValue = lngValue,
            insertTimeValue = insertTimeValue,
            typeValue = it.typeValue,
            maxSpeedValue = it.maxSpeedValue,
            minSpeedValue = it.minSpeedValue,
            distValue = it.distValue,
            addressValue = it.addressValue
        )
    }
)

/**
 * Builds the consumable save request. `index` is the item's position in the list, not its stored
 * `index`, and distances are multiplied back by 1000 through `toValidMeter`. For example, 12,345
 * becomes 12,345,000, so the remainder removed earlier by division is not restored. The result is
 * copied into a new `ArrayList`.
 */
fun List<ConsumableHistory>.toSet(): List<ConsumableSetRequest.Consumable> = mapIndexed { index, consumable ->
        ConsumableSetRequest.Consumable(
            index = index,
            exType = consumable.exType,
            name = consumable.name,
            exDistCycle = consumable.exDistCycle.toValidMeter(),
            exDist = consumable.exDist.toValidMeter(),
            exDt = consumable.exDt
        )
    }.toCollection(ArrayList())

// 양수일 때만 1000을 곱함
fun Long.toValidMeter(): Long = if (this > 0) this * 1000 else this

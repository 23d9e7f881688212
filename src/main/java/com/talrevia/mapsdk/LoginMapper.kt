/*
 * Turns server response results into the app's models. Each "Y"/"N" string becomes a Boolean that
 * is true only for exactly "Y", and numeric strings that fail to parse become 0. The login and
 * app-start results share toTermsInfoTerms for their term lists. The terms response builds
 * TermsInfo.Terms inline from its own, differently named fields.
 */
package com.talrevia.mapsdk

/**
 * The sub token goes to authTokenCatM1 and the main authToken to authTokenNbiot; infoFlag is
 * passed through unconverted as isRequiredCarInfo.
 */
fun MemberLoginResponse.Result.toMemberLoginInfo() = MemberLoginInfo(
    authTokenCatM1 = authTokenSub,
    authTokenNbiot = authToken,
    uuid = uuid,
    isRequiredNewTerms = termsUpdateYn == "Y",
    carNumber = carNumber,
    termList = termList.map { it.toTermsInfoTerms() },
    isRequiredCarInfo = infoFlag,
    clientKey = clientKey,
    passInfo = PassInfo(passInfo.passDt, passInfo.passType),
)

/**
 * The configs as ia.b stores them. The configs carry no reward-point flag, so that stored flag is
 * left as it is.
 */
fun ConfigsResponse.Result.toVehicleSettings() = SettingsInfo(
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
    isUseSosAlert = sosUseYn == "Y",
    isUseCloudSafetyAlert = cloudSafetyAlertYn == "Y",
    isUseMyDrive = myDriveUseYn == "Y",
    isUseChauffeur = replacementUseYn == "Y",
    sosCount = sosCnt.toIntOrNull() ?: 0,
    widgetInfo = SettingsInfo.WidgetInfo(widgetButtons, widgetFade.toIntOrNull() ?: 0),
)

/**
 * infoFlag and each passInfo field are copied as they come; only the Y flags are converted.
 */
fun TermsResponse.Result.toTermsInfo() = TermsInfo(
    carNumber = carNumber,
    termsList = termsList.map {
        // Maps termsId, termsVersion and the other terms-prefixed fields; sub terms are converted
        // with toSubTermsInfo, as in toTermsInfoTerms.
        TermsInfo.Terms(
            id = it.termsId,
            version = it.termsVersion,
            title = it.termsTitle,
            content = it.termsContent,
            url = it.termsUrl,
            division = it.division,
            isNecessary = it.necessaryYn == "Y",
            isTermsAgree = it.termsYn == "Y",
            subTerms = it.subTerms.map { sub -> sub.toSubTermsInfo() },
        )
    },
    infoFlag = infoFlag,
    passInfo = PassInfo(passInfo.passDt, passInfo.passType),
)

/**
 * This is private, so only this file's login and app-start mappers use it; necessary and
 * termsAgreed become true only when equal to "Y", so e.g. "y" gives false.
 */
private fun Terms.TermGroup.TermItem.toTermsInfoTerms() = TermsInfo.Terms(
    id = termId,
    version = termVersion,
    title = termTitle,
    content = termContent,
    url = termUrl,
    division = division,
    isNecessary = necessary == "Y",
    isTermsAgree = termsAgreed == "Y",
    subTerms = subTerms.map { it.toSubTermsInfo() },
)

/** The app start's answer; a flag other than "Y" reads as false. */
fun AppInitResponse.Result.toAppInitInfo() = AppInitInfo(
    appVersion = appVersion,
    isTermsUp = termsUpYn == "Y",
    isShowNotice = noticeYn == "Y",
    noticeUrl = noticeUrl,
    isAbleStartApp = finishYn == "Y",
    noticeMessage = noticeMessage,
    uuid = uuid,
    carNumber = carNumber,
    termsList = termList.map { it.toTermsInfoTerms() },
    clientKey = clientKey,
    infoFlag = infoFlag,
    passInfo = PassInfo(passInfo.passDt, passInfo.passType),
    isUseRecommender = isUseRecommender,
    isIdentityVerified = isIdentityVerified,
    isEnabledAppReview = isEnabledAppReview,
)

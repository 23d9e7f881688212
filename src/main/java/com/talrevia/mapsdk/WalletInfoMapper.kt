package com.talrevia.mapsdk

/**
 * Copies each field one to one; the response's subtitle is carried over as subTitle.
 */
fun WalletResponse.Result.EarnedPointHistory.toDomain() = WalletInfo.EarnedPointHistory(
    rewardId = rewardId,
    drivingId = drivingId,
    point = point,
    expireDt = expireDt,
    moveStartDt = moveStartDt,
    moveEndDt = moveEndDt,
    distance = distance,
    safeScoreGrade = safeScoreGrade,
    status = status,
    eventInfo = eventInfo?.let {
        WalletInfo.EarnedPointHistory.EventInfo(
            createDt = it.createDt,
            title = it.title,
            subTitle = it.subtitle,
            imgUrl = it.imgUrl
        )
    }
)

/**
 * filter and sortOpt are not read from the response: they are the caller's current choices, kept
 * in the result beside the lists they go with.
 */
fun WalletResponse.Result.toDomain(
    filter: PointFilterType,
    sortOpt: PointHistorySortOption
) = WalletInfo(
    userPointInfo = userPointInfo.toDomain(),
    earnedPointFilter = filter,
    earnedPointSortOpt = sortOpt,
    earnedPointHistoryList = earnedPointHistoryList.map { it.toDomain() },
    usedPointHistoryList = usedPointHistoryList.map { it.toDomain() },
    pointMallInfo = WalletInfo.PointMallInfo(
        url = pointMallInfo.url,
        isOpen = pointMallInfo.isOpen
    ),
    isSupportReward = isSupportReward,
    isRewardPointAgree = isRewardPointAgree,
    isIdentityVerified = isIdentityVerified,
    isAdAgree = isAdAgree,
    isFirstDriveComplete = isFirstDriveComplete,
    isStartReward = isStartReward,
    isLastPage = isLastPage,
    rewardUnsupportedUrl = rewardUnsupportedUrl,
    policyInfo = policyInfo?.let {
        // The limits and viewable periods are copied unchanged; the whole policy stays null when
        // the response has none.
        WalletInfo.PolicyInfo(
            maxDistancePerDriving = it.maxDistancePerDriving,
            maxDistancePerMonth = it.maxDistancePerMonth,
            maxDistancePerYear = it.maxDistancePerYear,
            pointAvailablePeriod = it.pointAvailablePeriod,
            viewablePeriodMonth = it.viewablePeriodMonth,
            viewablePeriodDay = it.viewablePeriodDay
        )
    }
)

fun WalletResponse.Result.UserPointInfo.toDomain() = WalletInfo.UserPointInfo(
    currentPoint = currentPoint,
    monthlyPoint = monthlyPoint,
    receivablePointCount = receivablePointCount,
    lostPoints = lostPoints
)

fun WalletResponse.Result.UsedPointHistory.toDomain() = WalletInfo.UsedPointHistory(
    usedDt = usedDt,
    point = point,
    purchaseChannel = purchaseChannel,
    productName = productName,
    usedId = usedId
)

/**
 * One page of the earned-point detail. Each item keeps what the next page is asked by: its move
 * start date, point, expiry date (as type) and reward id.
 */
fun WalletDetailEarnedResponse.Result.toWalletEarned() = WalletDetail(
    items = earnedPointHistoryList.map {
        // hasNext is the inverse of isLastPage, so a page with isLastPage false yields hasNext
        // true and the caller may ask for the next page.
        WalletDetail.Item(id = it.rewardId, date = it.moveStartDt, point = it.point, type = it.expireDt)
    },
    hasNext = !isLastPage
)

/**
 * The offerwall launch info. A key that is not a number becomes 0.
 */
fun GoOfferWallResponse.Result.toOfferWallInfo() = OfferWallInfo(
    memberCd = memberCd,
    mKey = mKey.toIntOrNull() ?: 0,
    mcKey = mcKey.toIntOrNull() ?: 0,
    listType = listType,
    isShowPurchaseBenefit = isShowPurchaseBenefit,
    isShowCopyright = isShowCopyright,
    isShowCategory = isShowCategory
)

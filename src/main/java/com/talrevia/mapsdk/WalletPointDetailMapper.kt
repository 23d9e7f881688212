package com.talrevia.mapsdk

/**
 * One page of the earned-point detail as the point-detail screen reads it: the rows, the page flag and
 * the user's available point and counts.
 */
fun WalletDetailEarnedResponse.Result.toReportSummary() = WalletDetailEarnedInfo(
    receivedPointHistoryCount = receivedPointHistoryCount,
    earnedPointHistoryList = earnedPointHistoryList.map { it.toDomain() },
    isLastPage = isLastPage,
    userPointInfo = WalletDetailEarnedInfo.UserPointInfo(
        availablePoint = userPointInfo.availablePoint,
        availablePointCount = userPointInfo.availablePointCount,
        unAvailablePointCount = userPointInfo.unAvailablePointCount
    )
)

/**
 * One page of the used-point detail with the total count of used entries.
 */
fun WalletDetailUsedResponse.Result.toReportGroup() = WalletDetailUsedInfo(
    totalCount = total,
    usedPointHistoryList = usedList.map { it.toDomain() },
    isLastPage = lastPage
)

/**
 * The user's points after a claim: the answer carries only the points now held, so the other counts
 * stay those of [current] (zero when there is none yet).
 */
fun WalletPointResponse.toOwnerInfo(current: WalletInfo.UserPointInfo?) = WalletInfo.UserPointInfo(
    currentPoint = point.toIntOrNull() ?: current?.currentPoint ?: 0,
    monthlyPoint = current?.monthlyPoint ?: 0,
    receivablePointCount = current?.receivablePointCount ?: 0,
    lostPoints = current?.lostPoints ?: 0
)

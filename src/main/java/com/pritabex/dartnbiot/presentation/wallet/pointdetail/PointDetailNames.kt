/*
 * Gives short extension names to properties of the SDK wallet, point-history, sort-option and
 * terms types, and each one returns its property unchanged. D is the one function here that calls
 * a method, isGetStatus(). The point field on ContentHeader is an extension property, not a
 * function.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.TermsInfo
import com.talrevia.mapsdk.WalletDetailEarnedInfo
import com.talrevia.mapsdk.WalletInfo

// The names the point-detail activity and screen read the wallet types by.

internal fun WalletInfo.EarnedPointHistory.A() = rewardId
internal fun WalletInfo.EarnedPointHistory.z() = point
internal fun WalletInfo.EarnedPointHistory.B() = safeScoreGrade
internal fun WalletInfo.EarnedPointHistory.C() = status
/**
 * Calls isGetStatus() each time it is used, so the result is whatever that method returns at that
 * moment.
 */
internal fun WalletInfo.EarnedPointHistory.D() = isGetStatus()
internal fun WalletInfo.EarnedPointHistory.p() = distance
internal fun WalletInfo.EarnedPointHistory.s() = eventInfo
internal fun WalletInfo.EarnedPointHistory.w() = moveEndDt
internal fun WalletInfo.EarnedPointHistory.y() = moveStartDt

internal fun WalletInfo.EarnedPointHistory.EventInfo.j() = subTitle
internal fun WalletInfo.EarnedPointHistory.EventInfo.k() = title

internal fun WalletInfo.UsedPointHistory.j() = point
internal fun WalletInfo.UsedPointHistory.k() = productName
internal fun WalletInfo.UsedPointHistory.l() = purchaseChannel
internal fun WalletInfo.UsedPointHistory.m() = usedDt

internal fun WalletDetailEarnedInfo.UserPointInfo.h() = availablePoint
internal fun WalletDetailEarnedInfo.UserPointInfo.i() = availablePointCount
internal fun WalletDetailEarnedInfo.UserPointInfo.j() = unAvailablePointCount

internal fun PointHistorySortOption.c() = resId

internal fun TermsInfo.Terms.w() = title
internal fun TermsInfo.Terms.y() = url
internal fun TermsInfo.Terms.B() = isTermsAgree

/**
 * Reads currentPoint each time the point property is used.
 */
internal val WalletPointDetailItem.ContentHeader.point get() = currentPoint

internal fun PopupState.WalletTermsAgree.e() = termsAd

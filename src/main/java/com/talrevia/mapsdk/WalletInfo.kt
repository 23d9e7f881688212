package com.talrevia.mapsdk

import java.io.Serializable

/**
 * Java serialization covers every nested field, so each nested type must stay Serializable.
 */
data class WalletInfo(
    val userPointInfo: UserPointInfo,
    val earnedPointFilter: PointFilterType,
    val earnedPointSortOpt: PointHistorySortOption,
    val earnedPointHistoryList: List<EarnedPointHistory>,
    val usedPointHistoryList: List<UsedPointHistory>,
    val pointMallInfo: PointMallInfo,
    val isSupportReward: Boolean,
    val isRewardPointAgree: Boolean,
    val isIdentityVerified: Boolean,
    val isAdAgree: Boolean,
    val isFirstDriveComplete: Boolean,
    val isStartReward: Boolean,
    val isLastPage: Boolean,
    val rewardUnsupportedUrl: String,
    val policyInfo: PolicyInfo?
) : Serializable {

    /**
     * Both flags must be true; isStartReward alone never enables the reward.
     */
    fun canStartReward(): Boolean {
        return isSupportReward && isStartReward
    }

    // The names the wallet tab (WalletFragment) reads these by.
    fun z() = earnedPointHistoryList
    fun G() = isAdAgree
    fun M() = isLastPage
    fun O() = isRewardPointAgree

    data class UserPointInfo(
        val currentPoint: Int,
        val monthlyPoint: Int,
        val receivablePointCount: Int,
        val lostPoints: Int
    ) : Serializable
    
    /**
     * Every field has a default, so a bare EarnedPointHistory() is valid and its empty status is
     * not "GET".
     */
    data class EarnedPointHistory(
        val rewardId: Int = 0,
        val drivingId: String = "",
        val point: Int = 0,
        val expireDt: String = "",
        val moveStartDt: String = "",
        val moveEndDt: String = "",
        val distance: String = "",
        val safeScoreGrade: String = "",
        val status: String = "",
        val eventInfo: EventInfo? = null
    ) : Serializable, a {
        data class EventInfo(
            val createDt: String,
            val title: String,
            val subTitle: String,
            val imgUrl: String
        ) : Serializable {
            // The name the wallet tab reads the event image by.
            fun q1() = imgUrl
        }

        /**
         * Exact, case-sensitive match, so "get" or an empty status gives false.
         */
        fun isGetStatus() = status == "GET"

        // The names the wallet tab (WalletFragment) reads these by.
        fun r() = drivingId
        fun s() = eventInfo
        fun z() = point
        fun A() = rewardId
    }

    data class UsedPointHistory(
        val usedDt: String,
        val point: Int,
        val purchaseChannel: String,
        val productName: String,
        val usedId: Int
    ) : Serializable
    
    data class PointMallInfo(
        val url: String,
        val isOpen: Boolean
    ) : Serializable
    
    data class PolicyInfo(
        val maxDistancePerDriving: Int,
        val maxDistancePerMonth: Int,
        val maxDistancePerYear: Int,
        val pointAvailablePeriod: Int,
        val viewablePeriodMonth: Int,
        val viewablePeriodDay: Int
    ) : Serializable {
        /**
         * Computed on each read, not stored, and excluded from equals and serialization. True only
         * when all six limits are 0, so one nonzero field makes it false.
         */
        val isAllZero: Boolean
            get() = listOf(
                maxDistancePerDriving,
                maxDistancePerMonth,
                maxDistancePerYear,
                pointAvailablePeriod,
                viewablePeriodMonth,
                viewablePeriodDay
            ).all { it == 0 }

        // The name the point-detail opener (MainActivityExtensions) reads this by
        val viewablePeriodMonthValue: Int get() = viewablePeriodMonth
    }

    // The name the point-detail receive callbacks (EmptyActionConsumer, EmptyResultConsumer) take an
    // earned point entry by: EarnedPointHistory is the one entry a receive tap hands on.
    interface a
}

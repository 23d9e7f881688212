/*
 * Models a wallet response decoded with kotlinx.serialization: the outer type carries code and
 * message for ErrorDetails plus a Result that nests point balances, earned and used point
 * histories, point mall details, flags and optional policy limits. Every property has a default,
 * so keys absent from the input decode to zero, false, an empty string, an empty list or null
 * instead of failing. The nested types only hold data, with no methods or shared state.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse")
data class WalletResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse.Result")
    data class Result(
        val userPointInfo: UserPointInfo = UserPointInfo(),
        @SerialName("earnedPointHistory")
        val earnedPointHistoryList: List<EarnedPointHistory> = emptyList(),
        @SerialName("usedPointHistory")
        val usedPointHistoryList: List<UsedPointHistory> = emptyList(),
        val pointMallInfo: PointMallInfo = PointMallInfo(),
        val isSupportReward: Boolean = false,
        val isRewardPointAgree: Boolean = false,
        val isIdentityVerified: Boolean = false,
        val isAdAgree: Boolean = false,
        @SerialName("isFirstDriveCompleted")
        val isFirstDriveComplete: Boolean = false,
        val isStartReward: Boolean = false,
        val isLastPage: Boolean = false,
        val rewardUnsupportedUrl: String = "",
        val policyInfo: PolicyInfo? = null
    ) {
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse.Result.UserPointInfo")
        data class UserPointInfo(
            val currentPoint: Int = 0,
            val monthlyPoint: Int = 0,
            val receivablePointCount: Int = 0,
            val lostPoints: Int = 0
        )

        /**
         * The JSON key expiredDt fills expireDt; dates and distance stay as raw strings with no
         * parsing here, and eventInfo is null when absent.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse.Result.EarnedPointHistory")
        data class EarnedPointHistory(
            val rewardId: Int = 0,
            val drivingId: String = "",
            val point: Int = 0,
            @SerialName("expiredDt")
            val expireDt: String = "",
            val moveStartDt: String = "",
            val moveEndDt: String = "",
            val distance: String = "",
            val safeScoreGrade: String = "",
            val status: String = "",
            val eventInfo: EventInfo? = null
        ) {
            @Serializable
            @SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse.Result.EarnedPointHistory.EventInfo")
            data class EventInfo(
                val createDt: String = "",
                val title: String = "",
                val subtitle: String = "",
                val imgUrl: String = ""
            )
        }

        /**
         * usedDt is kept as an unparsed string.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse.Result.UsedPointHistory")
        data class UsedPointHistory(
            val usedDt: String = "",
            val point: Int = 0,
            val purchaseChannel: String = "",
            val productName: String = "",
            val usedId: Int = 0
        )

        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse.Result.PointMallInfo")
        data class PointMallInfo(
            val url: String = "",
            val isOpen: Boolean = false
        )

        /**
         * Only the key pointAvailablePeriodMonth is renamed, to pointAvailablePeriod; a missing
         * limit reads as 0.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletResponse.Result.PolicyInfo")
        data class PolicyInfo(
            val maxDistancePerDriving: Int = 0,
            val maxDistancePerMonth: Int = 0,
            val maxDistancePerYear: Int = 0,
            @SerialName("pointAvailablePeriodMonth")
            val pointAvailablePeriod: Int = 0,
            val viewablePeriodMonth: Int = 0,
            val viewablePeriodDay: Int = 0
        )
    }
}

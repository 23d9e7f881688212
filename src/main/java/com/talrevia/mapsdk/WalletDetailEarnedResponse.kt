/*
 * Holds a decoded wallet earned-point detail response: code and message fulfil ErrorDetails, and
 * the nested Result carries one page of earned-point history, a last-page flag and the user's
 * point totals. Every property has a default, so absent JSON keys decode as zero, empty or false.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial names set only type identifiers; JSON keys still follow the property
 * names unless a property has its own SerialName.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.WalletDetailEarnedResponse")
data class WalletDetailEarnedResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {
    /**
     * History entries reuse WalletResponse's EarnedPointHistory type and are read from the key
     * earnedPointHistory.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.WalletDetailEarnedResponse.Result")
    data class Result(
        val receivedPointHistoryCount: Int = 0,
        @SerialName("earnedPointHistory")
        val earnedPointHistoryList: List<WalletResponse.Result.EarnedPointHistory> = listOf(),
        val isLastPage: Boolean = false,
        val userPointInfo: UserPointInfo = UserPointInfo(),
    ) {
        /**
         * unAvailablePointCount is read from the key unavailablePointCount, whose casing differs
         * from the property name.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.WalletDetailEarnedResponse.Result.UserPointInfo")
        data class UserPointInfo(
            val availablePoint: Int = 0,
            val availablePointCount: Int = 0,
            @SerialName("unavailablePointCount")
            val unAvailablePointCount: Int = 0,
        )
    }
}

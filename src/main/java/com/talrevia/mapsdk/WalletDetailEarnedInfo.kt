package com.talrevia.mapsdk

import java.io.Serializable

/**
 * Earned point information of a wallet.
 *
 * @param receivedPointHistoryCount number of received point history entries
 * @param earnedPointHistoryList earned point history entries
 * @param isLastPage whether this is the last page
 * @param userPointInfo point summary of the user
 */
data class WalletDetailEarnedInfo(
    val receivedPointHistoryCount: Int,
    val earnedPointHistoryList: List<WalletInfo.EarnedPointHistory>,
    val isLastPage: Boolean,
    val userPointInfo: UserPointInfo
) : Serializable {
    /**
     * Serializable because the outer class holds it as a field, and Java serialization fails on
     * fields that are not.
     */
    data class UserPointInfo(
        val availablePoint: Int,
        val availablePointCount: Int,
        val unAvailablePointCount: Int
    ) : Serializable
}

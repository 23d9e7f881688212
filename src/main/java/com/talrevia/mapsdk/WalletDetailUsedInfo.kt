/*
 * Serializable page of used-point history entries, with total count and last-page flag.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class WalletDetailUsedInfo(val totalCount: Int,
                                val usedPointHistoryList: List<WalletInfo.UsedPointHistory>,
                                val isLastPage: Boolean): Serializable{
}

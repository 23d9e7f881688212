/*
 * Reopens the sort options with the current sort choice, and offers the help item only when the
 * wallet reports receivable points.
 */
package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.runtime.State
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.PointHistorySortOption

internal class HelpEnabledCheck(
    private val walletInfo: WalletInfo?,
    private val fragment: WalletFragment,
    private val sortOption: State<PointHistorySortOption>
) : () -> Unit {
    override fun invoke() {
        // A null walletInfo counts as zero, which hides the help item.
        val total = walletInfo?.userPointInfo?.receivablePointCount ?: 0
        // For example, 3 receivable points shows the help item, while 0 or a negative count hides
        // it.
        val showHelperItem = total > 0
        fragment.showSortOptions(
            sortOption.value,
            showHelperItem
        )
    }
}

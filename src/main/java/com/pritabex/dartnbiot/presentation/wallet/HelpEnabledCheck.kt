package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.runtime.State
import com.talrevia.mapsdk.ap1
import com.talrevia.mapsdk.gp1

internal class HelpEnabledCheck(
    private val walletInfo: ap1?,
    private val fragment: WalletFragment,
    private val sortOption: State<gp1>
) : () -> Unit {
    override fun invoke() {
        // A null walletInfo or F() counts as zero, which hides the help item.
        val total = walletInfo?.F()?.l() ?: 0
        val showHelperItem = total > 0
        // The sort menu always opens. Only the help item depends on the total.
        fragment.showSortMenu(
            fragment.readSortOptState(sortOption),
            showHelperItem
        )
    }
}

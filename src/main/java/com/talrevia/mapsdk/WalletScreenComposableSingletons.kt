package com.talrevia.mapsdk

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import com.pritabex.dartnbiot.presentation.wallet.WalletDialogs

/**
 * Holding the lambda in an object creates it once and reuses it across recompositions.
 */
internal object WalletScreenComposableSingletons {
    /**
     * Page content of the wallet pager; pages other than 0 and 1 stay empty.
     */
    val lambda1: @Composable PagerScope.(Int) -> Unit = { page: Int ->
        when (page) {
            0 -> WalletDialogs.WalletFirstPage()
            1 -> WalletDialogs.WalletSecondPage()
        }
    }
}

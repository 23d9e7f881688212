package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import com.talrevia.mapsdk.WalletInfo

/**
 * Ignores every WalletInfo.a it receives, so calling it has no effect.
 */
private object EmptyActionConsumer : (WalletInfo.a) -> Unit {
    override operator fun invoke(it: WalletInfo.a) {
    }
}

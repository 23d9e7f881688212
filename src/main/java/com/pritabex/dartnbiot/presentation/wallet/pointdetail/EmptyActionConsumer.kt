package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import com.talrevia.mapsdk.ap1

/**
 * Ignores every ap1.a it receives, so calling it has no effect.
 */
private object EmptyActionConsumer : (ap1.a) -> Unit {
    override operator fun invoke(it: ap1.a) {
    }
}

/*
 * Models wallet list entries as either an earned-point record or a single first-drive entry, each
 * with a string key.
 */
package com.pritabex.dartnbiot.presentation.wallet

import com.talrevia.mapsdk.WalletInfo

internal sealed interface WalletEvent {
    val key: String

    data class EarnedPoint(val history: WalletInfo.EarnedPointHistory) : WalletEvent {
        /**
         * Built from the reward ID, so two histories with equal rewardId share a key.
         */
        override val key: String
            get() = history.rewardId.toString()
    }

    data object FirstDrive : WalletEvent {
        override val key: String
            get() = "firstDrive"
    }
}

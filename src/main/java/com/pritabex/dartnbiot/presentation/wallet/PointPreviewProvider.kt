package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.talrevia.mapsdk.WalletInfo

/**
 * Supplies Compose previews with two earned-point entries that differ only in status, GET
 * versus LOST.
 */
private class PointPreviewProvider : PreviewParameterProvider<WalletInfo.EarnedPointHistory> {
    override val values: Sequence<WalletInfo.EarnedPointHistory>
        get() = sequenceOf(
            WalletInfo.EarnedPointHistory(
                moveStartDt = "20230103110547",
                safeScoreGrade = "BEST",
                status = "GET"
            ),
            WalletInfo.EarnedPointHistory(
                moveStartDt = "20230103110547",
                safeScoreGrade = "BEST",
                status = "LOST"
            )
        )
}

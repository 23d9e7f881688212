package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Preview values for screens that show one blackbox: the default main info's dongle.
 */
internal class MainDongleInfoPreviewProvider : PreviewParameterProvider<MainDongleInfo> {
    override val values: Sequence<MainDongleInfo> = sequenceOf(MainInfo.default.dongle)
}

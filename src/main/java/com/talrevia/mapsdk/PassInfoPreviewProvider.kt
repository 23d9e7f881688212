package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Supplies a certified and an uncertified pass, one preview per value.
 */
class PassInfoPreviewProvider : PreviewParameterProvider<PassInfo> {
    override val values: Sequence<PassInfo> = sequenceOf(
        PassInfo(passDt = "20240101", passType = "1"),
        PassInfo(passDt = "", passType = "")
    )
}

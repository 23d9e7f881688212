/*
 * Provides two preview parameters: the same Fms state built from defaultServiceInfo, paired with
 * false and then with true.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class FmsPreviewProvider : PreviewParameterProvider<Pair<SheetState2, Boolean>> {
    override val values: Sequence<Pair<SheetState2.Fms, Boolean>> = sequenceOf(
        SheetState2.Fms(defaultServiceInfo) to false,
        SheetState2.Fms(defaultServiceInfo) to true
    )
}

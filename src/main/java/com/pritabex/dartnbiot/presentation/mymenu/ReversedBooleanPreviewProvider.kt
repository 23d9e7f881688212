/*
 * Supplies false and then true as preview parameters, the reverse of BooleanPreviewProvider's
 * order.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class ReversedBooleanPreviewProvider : PreviewParameterProvider<Boolean> {
    override val values: Sequence<Boolean> = sequenceOf(false, true)
}

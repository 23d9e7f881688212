/*
 * Supplies true and then false as Compose preview parameters.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class BooleanPreviewProvider : PreviewParameterProvider<Boolean> {
    override val values: Sequence<Boolean> = sequenceOf(true, false)
}

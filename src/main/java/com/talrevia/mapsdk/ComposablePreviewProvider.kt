/*
 * Supplies two preview parameter values for composable slots: no content at all (null) and an
 * empty composable.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class ComposablePreviewProvider : PreviewParameterProvider<(@Composable () -> Unit)?> {
    override val values: Sequence<(@Composable () -> Unit)?> =
        sequenceOf<(@Composable () -> Unit)?>(null, {})
}

package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Tooltip texts for the previews: one line, and one long enough to wrap.
 */
class TooltipTextProvider : PreviewParameterProvider<String> {
    override val values = sequenceOf(
        "Tooltip",
        "A longer tooltip text that runs past the width of the box and wraps onto a second line."
    )
}

package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Progress messages for the previews: none, and one line.
 */
class MessagePreviewParameterProvider : PreviewParameterProvider<String> {
    override val values = sequenceOf("", "Loading")
}

package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Compose 프리뷰에 false, true 값을 제공하는 파라미터 프로바이더
 */
internal class BooleanPreviewParameterProvider : PreviewParameterProvider<Boolean> {
    /**
     * Each value yields one preview, false before true.
     */
    override val values = sequenceOf(false, true)
}

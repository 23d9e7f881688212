package com.talrevia.mapsdk

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Compose 프리뷰에 각 ListItemType 값을 제공하는 파라미터 프로바이더
 */
internal class ListItemTypeProvider : PreviewParameterProvider<ListItemType> {
    override val values = ListItemType.entries.asSequence()
}

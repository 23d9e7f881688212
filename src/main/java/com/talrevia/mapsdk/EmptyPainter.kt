package com.talrevia.mapsdk

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

// 빈 Painter
object EmptyPainter : Painter() {
    /**
     * No intrinsic size, so the layout size comes only from constraints and modifiers.
     */
    override val intrinsicSize: Size
        get() = Size.Unspecified

    /**
     * Draws nothing in any size.
     */
    override fun DrawScope.onDraw() {
        // 빈 구현 : 아무것도 그리지 않음
    }
}

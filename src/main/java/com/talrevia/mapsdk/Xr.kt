package com.talrevia.mapsdk

import androidx.compose.ui.graphics.Color

/**
 * A colour at another opacity (the point-detail overlay, toast and grade badge backgrounds).
 */
object Xr {
    fun b(color: Color, alpha: Float): Color = color.copy(alpha = alpha)
}

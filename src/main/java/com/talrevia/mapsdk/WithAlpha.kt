package com.talrevia.mapsdk

import androidx.compose.ui.graphics.Color

/** The color with its alpha replaced, in the call form the thumbnail views use. */
fun withAlpha(color: Color, alpha: Float): Color = color.withAlpha(alpha)

/*
 * Turns an Android color resource into a Compose Color, and copies a Color keeping its red, green
 * and blue but replacing alpha.
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat

fun colorFromResource(context: Context, @ColorRes id: Int): Color {
    return Color(ContextCompat.getColor(context, id))
}

fun Color.withAlpha(alpha: Float): Color {
    return Color(red, green, blue, alpha)
}

/*
 * Wraps content in a Material 3 theme with a fixed light color scheme, body text styles taken from
 * the enclosing theme's typography, and custom text selection colors. It also sets the hosting
 * Activity window's status bar color and icon appearance after each composition.
 */
package com.talrevia.mapsdk

import android.app.Activity
import android.os.Build
import androidx.annotation.ColorInt
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Only primary, secondary and tertiary are set; every other role keeps the lightColorScheme
 * defaults.
 */
val LightColorScheme =
    lightColorScheme(
        primary = BlackBoxColors.color25,
        secondary = BlackBoxColors.color19,
        tertiary = BlackBoxColors.color12
    )


@Composable
fun ConnectedTheme(
    @ColorInt statusBarColor: Int,
    lightStatusBars: Boolean,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Skipped in edit mode, where the view's context may not be an Activity and the cast below
    // would throw.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            // Below API 23 the light-icon flag has no effect, so color02 is blended over the
            // requested color there instead of using it unchanged.
            window.statusBarColor =
                if (Build.VERSION.SDK_INT < 23 && lightStatusBars) {
                     BlackBoxColors.color02
                        .compositeOver(Color(statusBarColor))
                        .toArgb()
                } else {
                    statusBarColor
                }
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars =
                lightStatusBars
        }
    }
    // Handles use color19, and the selection highlight uses the result of withAlpha(0.4f) on the
    // same color.
    val selectionColors = TextSelectionColors(
        handleColor =  BlackBoxColors.color19,
        backgroundColor = BlackBoxColors.color19.withAlpha( 0.4f)
    )

    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography(
            bodyLarge = MaterialTheme.typography.body2,
            bodyMedium = MaterialTheme.typography.body2_1,
            bodySmall = MaterialTheme.typography.body2_2,
        ),
        content = {
            CompositionLocalProvider(LocalTextSelectionColors provides  selectionColors) {
                content()
            }
        },
    )
}

package com.talrevia.mapsdk

import android.content.res.Resources
import androidx.annotation.ColorInt
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable

// The top-level names MyDriveActivity calls: the app theme (ConnectedTheme) with its status bar,
// the app's light colour scheme, and a length in dp as whole pixels of the device's display.

@Composable
fun a(@ColorInt statusBarColor: Int, lightStatusBars: Boolean, content: @Composable () -> Unit) =
    ConnectedTheme(statusBarColor, lightStatusBars, content)

fun b(): ColorScheme = LightColorScheme

fun j(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

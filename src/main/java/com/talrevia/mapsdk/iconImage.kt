package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

/** The car management screen's name for [EventIconImage]: a drawable at its own size. */
@Composable
fun iconImage(@DrawableRes resId: Int) = EventIconImage(resId)

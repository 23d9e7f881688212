package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

/** A drawable drawn at its own size ([EventIconImage]) under the name MyDriveEditScreen calls it by. */
@Composable
fun IconImage(@DrawableRes id: Int) = EventIconImage(id)

/** The car management screen's name for [EventIconImage]: a drawable at its own size. */
@Composable
fun iconImage(@DrawableRes resId: Int) = EventIconImage(resId)

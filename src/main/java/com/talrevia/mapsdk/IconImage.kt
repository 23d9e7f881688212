package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

/** A drawable drawn at its own size ([EventIconImage]) under the name MyDriveEditScreen calls it by. */
@Composable
fun IconImage(@DrawableRes id: Int) = EventIconImage(id)

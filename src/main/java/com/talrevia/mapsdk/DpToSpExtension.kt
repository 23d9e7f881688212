package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit

/** [dpToSpInt] in the receiver form the live screen writes it in (18.dpToSpInt()). */
@Composable
fun Int.dpToSpInt(): TextUnit = dpToSpInt(this)

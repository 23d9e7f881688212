/*
 * Named Dp constants for Compose radii, ranging from 4.dp to 99.dp.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val radius4: Dp = 4.dp
val radius8: Dp = 8.dp
val radius12: Dp = 12.dp
val radius16: Dp = 16.dp
val radius99: Dp = 99.dp

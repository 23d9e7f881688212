package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A drawable resource at its own size, under the name the screens draw their small icons by
 * (shock history detail, my drives).
 */
@Composable
fun DrawableImage(@DrawableRes id: Int, modifier: Modifier = Modifier) = ResourceImage(id, modifier)

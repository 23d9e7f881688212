package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * Draws a drawable resource at its own size, without a content description.
 */
@Composable
fun ResourceImage(@DrawableRes id: Int, modifier: Modifier = Modifier) {
    Image(painter = painterResource(id = id), contentDescription = null, modifier = modifier)
}

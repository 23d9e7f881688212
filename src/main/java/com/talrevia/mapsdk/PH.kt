package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * A drawable resource drawn without a content description, at its own size unless a scale is given
 * (as [ResourceImage], with the scale the wallet header's coin picture needs).
 */
object PH {
    @Composable
    fun a(@DrawableRes id: Int, modifier: Modifier = Modifier, scale: ContentScale = ContentScale.Fit) {
        Image(painter = painterResource(id = id), contentDescription = null, modifier = modifier, contentScale = scale)
    }
}

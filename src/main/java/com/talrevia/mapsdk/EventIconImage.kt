package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource

/**
 * A drawable resource drawn at its own size, with no content description.
 */
@Composable
fun EventIconImage(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null
) {
    Image(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = modifier,
        colorFilter = colorFilter
    )
}

// The names ComposableSingletons2 calls these by
/** The same image, with the drawable passed as `imageUrl`. */
@Composable
fun EventIconImage(@DrawableRes imageUrl: Int) = EventIconImage(icon = imageUrl)

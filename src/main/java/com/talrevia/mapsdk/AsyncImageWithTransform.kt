package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * An image loaded by the app's coil image loader from model (a URL or a built image request, which
 * may carry its own decoder, e.g. for a video frame), under the name the image composables use.
 */
@Composable
fun AsyncImageWithTransform(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) = AsyncImage(
    model = model,
    contentDescription = contentDescription,
    modifier = modifier,
    contentScale = contentScale
)

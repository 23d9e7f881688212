package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import coil.compose.rememberAsyncImagePainter

/**
 * Painters of images loaded by the app's one (singleton) coil image loader, under the name the
 * image composables use.
 */
object SingletonImagePainterFactory {
    @Composable
    fun rememberPainter(model: Any?): Painter = rememberAsyncImagePainter(model)
}

// Stand-in for accompanist-placeholder-material3 (com.google.accompanist.placeholder.material3),
// which no registry here serves: the Material 3 defaults (placeholder colour and shape, shimmer
// highlight colour from the MaterialTheme) handed on to the served accompanist-placeholder, which
// draws the placeholder and the shimmer.
package com.google.accompanist.placeholder.material3

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.compositeOver
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder as basePlaceholder
import com.google.accompanist.placeholder.shimmer as baseShimmer

/**
 * Draws a placeholder over the content while [visible]: the theme's onSurface at 10% over its
 * surface, in the theme's small shape, with [highlight] drawn on top.
 */
fun Modifier.placeholder(
    visible: Boolean,
    highlight: PlaceholderHighlight? = null,
): Modifier = composed {
    val colorScheme = MaterialTheme.colorScheme
    basePlaceholder(
        visible = visible,
        color = colorScheme.onSurface.copy(alpha = 0.1f).compositeOver(colorScheme.surface),
        shape = MaterialTheme.shapes.small,
        highlight = highlight,
    )
}

/** A shimmer in the theme's inverseSurface at 75%. */
@Composable
fun PlaceholderHighlight.Companion.shimmer(): PlaceholderHighlight =
    baseShimmer(highlightColor = MaterialTheme.colorScheme.inverseSurface.copy(alpha = 0.75f))

/*
 * Converts Compose padding given in dp into plain pixel floats, reading density and layout
 * direction from the composition so callers can use fixed numbers.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection

// Padding in absolute pixels, resolved from PaddingValues with the current density and layout direction.
data class AbsolutePixelPadding(
    val start: Float,
    val end: Float,
    val top: Float,
    val bottom: Float,
) {
    companion object {
        /**
         * Zero on all four sides; it needs no composition, so it can be used where no padding
         * applies.
         */
        val ZERO = AbsolutePixelPadding(0f, 0f, 0f, 0f)

        /**
         * Must be called during composition because it reads CompositionLocals. For example, 16.dp
         * start padding at density 2.0 gives start = 32f.
         */
        @Composable
        fun fromPaddingValues(paddingValues: PaddingValues): AbsolutePixelPadding {
            val density = LocalDensity.current
            // Decides whether the start and end values come from the left or the right inset of
            // the PaddingValues.
            val layoutDirection = LocalLayoutDirection.current
            return AbsolutePixelPadding(
                start = with(density) { paddingValues.calculateStartPadding(layoutDirection).toPx() },
                end = with(density) { paddingValues.calculateEndPadding(layoutDirection).toPx() },
                top = with(density) { paddingValues.calculateTopPadding().toPx() },
                bottom = with(density) { paddingValues.calculateBottomPadding().toPx() },
            )
        }
    }
}

/*
 * Holds composable lambdas that pair calls to AutoSizeText with Material3 Surfaces. Each text
 * lambda fills its parent with the bodyMedium style and changes one or two options. Each Surface
 * lambda sets a theme color and uses one text lambda as its content. MaterialTheme values are read
 * only when a lambda runs inside composition, so they follow whatever theme wraps the caller.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

object AutoSizeTextLambdas {
    // Auto-sized sample text, each shown inside a colored Surface below
    val plainTextStartLambda: @Composable () -> Unit = {
        AutoSizeText(
            text = "This is a bunch of text that will be auto sized",
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.CenterStart,
        )
    }

    /**
     * Uses the primary theme color around the start-aligned text that sets no size or overflow
     * options.
     */
    val primarySurfaceLambda: @Composable () -> Unit = {
        Surface(
            color = MaterialTheme.colorScheme.primary,
            content = plainTextStartLambda,
        )
    }

    /**
     * Same text, but with a fixed fontSize of 14.sp and an Ellipsis overflow passed in addition to
     * the style.
     */
    val ellipsisTextLambda: @Composable () -> Unit = {
        AutoSizeText(
            text = "This is a bunch of text that will be auto sized",
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.fillMaxSize(),
            fontSize = 14.sp,
            alignment = Alignment.CenterStart,
            overflow = TextOverflow.Ellipsis,
        )
    }

    val secondarySurfaceLambda: @Composable () -> Unit = {
        Surface(
            color = MaterialTheme.colorScheme.secondary,
            content = ellipsisTextLambda,
        )
    }

    /**
     * Limits the same long text to one line and centers it.
     */
    val centeredTextLambda: @Composable () -> Unit = {
        AutoSizeText(
            text = "This is a bunch of text that will be auto sized",
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
        )
    }

    /**
     * Uses the tertiary color around the single-line centered text.
     */
    val tertiarySurfaceLambda: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colorScheme.tertiary, content = centeredTextLambda)
    }

    /**
     * Passes a one-character string with lineSpacingRatio set to 1.0F.
     */
    val centeredShortTextLambda: @Composable () -> Unit = {
        AutoSizeText(
            text = "m",
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
            lineSpacingRatio = 1.0F,
        )
    }

    /**
     * Uses the same error color as errorSurfaceLambda, but around the "m" text.
     */
    val errorSurfaceAltLambda: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colorScheme.error, content = centeredShortTextLambda)
    }

    /**
     * copy keeps every other bodyMedium field and only swaps in a line height style that is
     * centered and trimmed on both sides.
     */
    val lineHeightTextLambda: @Composable () -> Unit = {
        AutoSizeText(
            text = "y",
            style = MaterialTheme.typography.bodyMedium.copy(
                lineHeightStyle =
                    LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.Both,
                    ),
            ),
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
        )
    }

    val errorSurfaceLambda: @Composable () -> Unit = {
        Surface(
            color = MaterialTheme.colorScheme.error,
            content = lineHeightTextLambda,
        )
    }
}

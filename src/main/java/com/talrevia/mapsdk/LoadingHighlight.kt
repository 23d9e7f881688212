package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material3.shimmer

/** The highlight drawn over loading placeholders. */
object LoadingHighlight {

    /** The theme's shimmer moving over the placeholder. */
    @Composable
    fun animated(): PlaceholderHighlight = PlaceholderHighlight.shimmer()
}

/*
 * Holds a composable lambda, run in an AnimatedVisibilityScope, that draws the conre_ic_live
 * drawable through EventIconImage with 16dp horizontal and 8dp vertical padding.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

object LiveIconContent {
    val liveIconContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_live,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
}

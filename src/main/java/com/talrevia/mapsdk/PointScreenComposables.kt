/*
 * Holds a reusable composable content block that draws the wallet icon centred in a box filling
 * the available column space.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pritabex.dartnbiot.R

internal object PointScreenComposables {
    /**
     * Kept as a val on an object, so the same lambda instance is shared rather than recreated at
     * each use.
     */
    val pointIconLambda: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            EventIconImage(R.drawable.conre_ic_wallet)
        }
    }
}

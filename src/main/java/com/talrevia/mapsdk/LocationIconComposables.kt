/*
 * Holds one shared composable with a ColumnScope receiver that fills the space it is given and
 * centres the location drawable, drawn through EventIconImage.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable

object LocationIconComposables {

    val locationIcon: @Composable (ColumnScope.() -> Unit) = {
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            contentAlignment = androidx.compose.ui.Alignment.Center
        ) {
            com.talrevia.mapsdk.EventIconImage(
                icon = com.pritabex.dartnbiot.R.drawable.conre_ic_location
            )
        }
    }
}

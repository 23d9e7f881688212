/*
 * Holds one composable lambda in an object, so every caller that passes it as ColumnScope card
 * content gets the same instance; it draws a full-size Box around an EventIconImage.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object ComposableSingletons {

    // Card content: the wallet icon centered in the card
    val walletIconContent: @Composable ColumnScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            EventIconImage(icon = com.pritabex.dartnbiot.R.drawable.conre_ic_wallet)
        }
    }
}

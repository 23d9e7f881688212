/*
 * Holds one composable for a RowScope that draws the drawable conre_ic_download, tinted with
 * BlackBoxColors.color25 and given no content description.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.pritabex.dartnbiot.R

object ComposableSingletons3 {
    val composableLambda: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(id = R.drawable.conre_ic_download),
            contentDescription = null,
            tint = BlackBoxColors.color25
        )
    }
}

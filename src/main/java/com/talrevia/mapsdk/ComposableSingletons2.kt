/*
 * Holds a composable lambda that ignores its String argument and shows one fixed icon.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import com.pritabex.dartnbiot.R

object ComposableSingletons2 {
     val lambda1: @Composable (String) -> Unit = { it ->
        EventIconImage(imageUrl = R.drawable.conre_ic_con)
    }
}

/*
 * Holds two small composables: n draws an outlined text button 44 dp high with an 8 dp rounded
 * one-dp border, and m shows a drawable inside an IconButton. Both pass the caller's modifier and
 * click handler straight through.
 */
package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The wallet lists' buttons: the outlined text button under a list ("more") and the round icon
 * button (scroll up).
 */
object Li {
    @Composable
    fun n(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
        // Width is left to the caller's modifier; only the height, shape and border are set here.
        OutlinedButton(
            onClick = onClick,
            modifier = modifier.height(44.dp),
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, BlackBoxColors.color11),
        ) {
            Text(text = text, color = BlackBoxColors.color18, style = MaterialTheme.typography.body2_2)
        }
    }

    @Composable
    fun m(@DrawableRes id: Int, modifier: Modifier = Modifier, onClick: () -> Unit) {
        IconButton(onClick = onClick, modifier = modifier) {
            // contentDescription is null, so the image itself gives screen readers no label.
            Image(painter = painterResource(id = id), contentDescription = null)
        }
    }
}

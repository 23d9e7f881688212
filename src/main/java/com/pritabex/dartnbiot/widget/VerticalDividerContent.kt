/*
 * Draws a vertical divider in a Glance widget layout as a colored Spacer.
 */
package com.pritabex.dartnbiot.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.width

@Composable
internal fun VerticalDividerContent(width: Dp, color: Color) {
    // fillMaxHeight makes the line as tall as its parent, while width sets only its thickness.
    Spacer(
        modifier = GlanceModifier
            .width(width)
            .fillMaxHeight()
            .background(color)
    )
}

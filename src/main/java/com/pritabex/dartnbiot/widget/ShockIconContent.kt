/*
 * Builds the shock indicator: an icon chosen by enabled state and shockCount, clickable only when
 * enabled, plus a count label for positive counts. The click sends the ACTION_SHOCK action built
 * by ConnectedAppWidget.invokeActionBy.
 */
package com.pritabex.dartnbiot.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.talrevia.mapsdk.GlanceText
import com.talrevia.mapsdk.BlackBoxColors
import com.pritabex.dartnbiot.R

@Composable
internal fun shockIconContent(
    onOffEnabled: Boolean,
    shockCount: Int,
): @Composable () -> Unit = {
    with(ConnectedAppWidget) {
        // When disabled, the plain GlanceModifier adds nothing, so the icon does not react to
        // taps.
        val modifier = if (onOffEnabled) {
            GlanceModifier.clickable(onClick = invokeActionBy("android.appwidget.action.ACTION_SHOCK"))
        } else {
            GlanceModifier
        }

        val shockImageResId = if (onOffEnabled) {
            // Example: 0 or a negative count picks shock_0_nor, 3 picks shock_1_nor, and 10 or
            // more picks shock_2_nor.
            when (shockCount) {
                in 1..<10 -> R.drawable.conre_ic_widget_shock_1_nor
                in 10..Int.MAX_VALUE -> R.drawable.conre_ic_widget_shock_2_nor
                else -> R.drawable.conre_ic_widget_shock_0_nor
            }
        } else {
            // The disabled state uses this one icon whatever shockCount is.
            R.drawable.conre_ic_widget_shock_0_dis
        }

        Image(
            modifier = GlanceModifier.padding(4.dp).then(modifier),
            provider = ImageProvider(shockImageResId),
            contentDescription = null,
        )

        if (onOffEnabled) {
            // A count of zero or less shows no label, so enabled with 0 shows only the shock_0_nor
            // icon.
            if (shockCount > 0) {
                // The label is drawn after the image in the caller's layout, 16 dp wide with top
                // and end padding.
                GlanceText(
                    modifier = GlanceModifier.width(16.dp).padding(top = 5.dp, end = 4.dp),
                    text = "$shockCount",
                    style = TextStyle(
                        color = ColorProvider(BlackBoxColors.color25),
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        }
    }
}

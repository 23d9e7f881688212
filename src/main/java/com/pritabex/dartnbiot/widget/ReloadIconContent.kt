/*
 * Returns a column lambda that draws the reload icon and, when enabled, the last load date below
 * it.
 */
package com.pritabex.dartnbiot.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ColumnScope
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.talrevia.mapsdk.GlanceText
import com.talrevia.mapsdk.BlackBoxColors
import com.pritabex.dartnbiot.R

@Composable
internal fun reloadIconContent(
    isFetching: Boolean,
    onOffEnabled: Boolean,
    loadedDate: String,
): @Composable ColumnScope.() -> Unit = {
    val reloadImageId = if (isFetching) {
        // Fetching takes priority, so the rotating icon shows even when onOffEnabled is false.
        R.drawable.conre_ic_widget_reload_rotation
    } else if (onOffEnabled) {
        R.drawable.conre_ic_widget_reload_nor
    } else {
        // Reached only when not fetching and onOffEnabled is false.
        R.drawable.conre_ic_widget_reload_dis
    }
    Image(provider = ImageProvider(reloadImageId), contentDescription = null)

    if (onOffEnabled && loadedDate.isNotEmpty()) {
        // Drawn only when enabled and a date is present; an empty loadedDate leaves the icon
        // alone.
        GlanceText(
            text = loadedDate,
            style = TextStyle(
                color = ColorProvider(BlackBoxColors.color15),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            ),
        )
    }
}

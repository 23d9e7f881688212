/*
 * Fills a widget title row with the notification icon, the given title text and, for Pro Plus, a
 * smaller label after it. The title and the label share one color and Medium weight but differ in
 * size.
 */
package com.pritabex.dartnbiot.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.RowScope
import androidx.glance.layout.size
import androidx.glance.layout.Spacer
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.talrevia.mapsdk.GlanceText
import com.talrevia.mapsdk.BlackBoxColors
import com.pritabex.dartnbiot.R

@Composable
internal fun RowScope.WidgetTitleContent(
    title: String,
    isProPlus: Boolean,
    isNotProPlus: Boolean,
    context: Context
) {
    Image(
        provider = ImageProvider(R.drawable.conre_ic_notification_large),
        contentDescription = null,
        modifier = GlanceModifier.size(20.dp, 20.dp)
    )
    Spacer(modifier = GlanceModifier.width(8.dp))
    GlanceText(
        text = title,
        style = TextStyle(
            color = ColorProvider(BlackBoxColors.color16),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    )
    // The label shows only when isProPlus is true and isNotProPlus is false, so if both flags are
    // true the label is hidden.
    if (isProPlus && !isNotProPlus) {
        Spacer(modifier = GlanceModifier.width(4.dp))
        // The label text is read from string resources through the passed context, so it follows
        // the app's current locale.
        val text = context.getString(R.string.widget_main_pro_plus)
        GlanceText(
            text = text,
            style = TextStyle(
                color = ColorProvider(BlackBoxColors.color16),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }
}

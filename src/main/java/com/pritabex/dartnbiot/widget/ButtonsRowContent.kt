/*
 * Builds a Glance row lambda that places three widget buttons, each read from the given
 * preferences under its own key and tied to a WidgetType, with 16 dp spacers between them.
 */
package com.pritabex.dartnbiot.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceModifier
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.width
import com.talrevia.mapsdk.WidgetType

internal fun widgetButtonsContent(
    buttonPrefs: Preferences,
): @Composable RowScope.() -> Unit = {
    with(ConnectedAppWidget) {
        // Call order sets left-to-right order: LIVE, then ONOFF, then RECORD.
        invokeWidgetButtonItem(buttonPrefs, "app_widget_button_1", WidgetType.LIVE)
        Spacer(modifier = GlanceModifier.width(16.dp))
        invokeWidgetButtonItem(buttonPrefs, "app_widget_button_2", WidgetType.ONOFF)
        Spacer(modifier = GlanceModifier.width(16.dp))
        invokeWidgetButtonItem(buttonPrefs, "app_widget_button_3", WidgetType.RECORD)
    }
}

/*
 * Lays out the widget's main row: a left column with the title and buttons, a 20 dp gap, a
 * vertical divider whose color fades with alphaLevel, then the right menu. Each part is drawn by a
 * ConnectedAppWidget helper, which receives the login, enable and recording state passed in.
 */
package com.pritabex.dartnbiot.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceModifier
import androidx.glance.layout.Column
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.padding
import androidx.glance.layout.width
import com.talrevia.mapsdk.BlackBoxColors

internal fun widgetContentRow(
    alphaLevel: Float,
    loggedIn: Boolean,
    onOffEnabled: Boolean,
    shockCount: Int,
    isRecording: Boolean,
    widgetUuid: String,
    context: Context,
    widgetName: String,
    buttonPrefs: Preferences,
): @Composable RowScope.() -> Unit = {
    with(ConnectedAppWidget) {
        // 1. Title + Widget Item
        Column(
            modifier = GlanceModifier.fillMaxHeight().padding(vertical = 8.dp),
        ) {
            invokeWidgetTitle(context, widgetName, loggedIn, onOffEnabled, GlanceModifier.padding(start = 12.dp))
            // The weighted spacer pushes the buttons to the bottom of the full-height column and
            // leaves the title at the top.
            Spacer(modifier = GlanceModifier.defaultWeight())
            invokeWidgetButtons(buttonPrefs, GlanceModifier.padding(start = 20.dp))
        }

        // 2. 구분선
        Spacer(modifier = GlanceModifier.width(20.dp))
        // The divider color is color13 adjusted by alphaLevel through invokeAlphaColor.
        invokeWidgetVerticalDivider(
            width = 1.dp,
            color = invokeAlphaColor(BlackBoxColors.color13, alphaLevel),
            modifier = GlanceModifier.padding(vertical = 10.dp),
        )

        // 3. Right Menu
        invokeWidgetRightMenu(loggedIn, onOffEnabled, shockCount, isRecording, widgetUuid)
    }
}

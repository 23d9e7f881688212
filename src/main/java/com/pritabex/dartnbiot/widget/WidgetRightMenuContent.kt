/*
 * Builds the right-hand column of the widget. When the menu is shown, it holds a shock icon with
 * its count, then a refresh control. Otherwise it holds a login prompt that opens the app. Taps
 * are routed through ConnectedAppWidget.actionFor with an action string naming what to do.
 */
package com.pritabex.dartnbiot.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.Spacer
import com.talrevia.mapsdk.ConnectedAppWidgetLambdas

@Composable
internal fun ColumnScope.WidgetRightMenuContent(
    showMenu: Boolean,
    isEnabled: Boolean,
    isRefreshing: Boolean,
    shockCount: Int,
    refreshTime: String,
    refreshCount: Int
) {
    if (showMenu) {
        Box(contentAlignment = Alignment.TopEnd) {
            shockIconContent(
                onOffEnabled = isEnabled,
                shockCount = shockCount
            )()
        }
        Spacer(modifier = GlanceModifier.height(10.dp))
        // The refresh tap is attached only when the widget is enabled and no refresh is running,
        // so a disabled or refreshing widget still shows the icon but ignores taps. For example,
        // isEnabled=true with isRefreshing=true gives the plain modifier.
        val refreshModifier = if (isEnabled && !isRefreshing) {
            GlanceModifier.clickable(
                ConnectedAppWidget.actionFor(
                    ConnectedAppWidget.instance,
                    "android.appwidget.action.ACTION_REFRESH"
                )
            )
        } else {
            GlanceModifier
        }
        Column(
            modifier = GlanceModifier.padding(4.dp).then(refreshModifier),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            reloadIconContent(
                isFetching = isRefreshing,
                onOffEnabled = isEnabled,
                loadedDate = refreshTime
            )()
        }
    } else {
        // Without the menu, the whole padded column is clickable and sends the go-to-app action,
        // with loginContent as its body.
        Column(
            modifier = GlanceModifier.padding(4.dp).clickable(
                ConnectedAppWidget.actionFor(
                    ConnectedAppWidget.instance,
                    "android.appwidget.action.ACTION_GO_APP"
                )
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = ConnectedAppWidgetLambdas.loginContent
        )
    }
}

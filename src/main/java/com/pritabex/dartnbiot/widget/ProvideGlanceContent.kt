/*
 * Renders the widget through ConnectedAppWidget.instance from the current Glance preferences
 * state. It also supplies a callback that either reloads or clears the data for this widget id,
 * depending on whether a uuid was given.
 */
package com.pritabex.dartnbiot.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.currentState

internal class ProvideGlanceContent(
    private val context: Context,
    private val id: GlanceId
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ConnectedAppWidget.instance.WidgetContent(
            context,
            currentState<Preferences>()
        ) { uuid ->
            ConnectedAppWidget.instance.resetWidgetData(context, id)

            // Data is reset before either branch runs, so neither path starts from the previous
            // values.
            if (uuid != null) {
                ConnectedAppWidget.instance.requestRemote(context, id, uuid, "")
            } else {
                ConnectedAppWidget.instance.clearStateFor(context, id)
            }

            // The update is called last, after whichever branch ran, and for the same id.
            ConnectedAppWidget.instance.update(context, id)
        }
    }
}

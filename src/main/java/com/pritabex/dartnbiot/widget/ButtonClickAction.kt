/*
 * Handles taps on a Glance app widget by reading an action string from the click parameters and
 * routing it. Three actions are handled locally: opening the app plainly, opening it with a
 * blackbox-change action, or showing a short message. Every other action, including an empty one,
 * must pass a uuid check first, else the app is opened instead. Refresh then redraws the widget as
 * refreshing, and all remaining actions go to ConnectedAppWidget.requestRemote.
 */
package com.pritabex.dartnbiot.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.AppUtils
import com.pritabex.dartnbiot.R

class ButtonClickAction : ActionCallback {
    companion object {
        private val widgetActionKey = ActionParameters.Key<String>("widget_action")
        /**
         * Widget click actions need this same key to supply their action, or it reads as empty
         * here.
         */
        fun getWidgetActionKey() = widgetActionKey
    }

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        // A missing parameter becomes an empty string, which matches no local case and continues
        // to the uuid check.
        val widgetAction = parameters.getOrDefault(widgetActionKey, "")
        when (widgetAction) {
            "android.appwidget.action.ACTION_GO_APP" -> {
                ConnectedAppWidget.launchApp(context, "")
                return
            }

            "android.appwidget.action.ACTION_NOT_PRO_PLUS" -> {
                ConnectedAppWidget.launchApp(context, "com.pritabex.dartbhiot.ACTION_WIDGET_CHANGE_BLACKBOX")
                return
            }

            "android.appwidget.action.ACTION_MANUAL_RECORD_OFF" -> {
                AppUtils.showShortMessage(context, context.getString(R.string.remote_record_now))
                return
            }

            else -> {}
        }

        val widgetUuid = AppPrefs.getString2(context, AppPrefs.widgetUuidKey)
        val uuid = AppPrefs.getString2(context, AppPrefs.uuidKey)

        // Remote actions run only when the widget's stored value is non-empty and equals the one
        // under AppPrefs.uuidKey. Otherwise the app is opened instead.
        if (widgetUuid.isNullOrEmpty() || widgetUuid != uuid) {
            ConnectedAppWidget.launchApp(context, "")
            return
        }

        if (widgetAction == "android.appwidget.action.ACTION_REFRESH") {
            // The refreshing flag is set and the widget updated before requestRemote, so it is
            // redrawn in that state first.
            ConnectedAppWidget.setRefreshing(context, glanceId, true)
            ConnectedAppWidget.update(context, glanceId)
        }

        ConnectedAppWidget.requestRemote(context, glanceId, widgetUuid, widgetAction)
    }

}

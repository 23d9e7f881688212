package com.pritabex.dartnbiot.widget

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrevia.mapsdk.J71
import com.talrevia.mapsdk.VZ0

internal class UpdateStateBySharedPrefs(
    private val context: Context
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        val token = VZ0.h(context, VZ0.f)
        val endPointToken = VZ0.h(context, VZ0.a)
        // Either token being non-empty counts as logged in.
        val loggedIn = token.isNotEmpty() || endPointToken.isNotEmpty()
        prefs[booleanPreferencesKey("app_widget_logged_in")] = loggedIn

        // When logged out, the uuid and availability keys are removed, not set, so readers find
        // them absent.
        if (!loggedIn) listOf(
            stringPreferencesKey("app_widget_blackbox_uuid"),
            booleanPreferencesKey("app_widget_available")
        ).forEach { prefs.remove(it) }
        else {
            val uuid = VZ0.h(context, VZ0.g)
            prefs[stringPreferencesKey("app_widget_blackbox_uuid")] = uuid

            val widgetUuid = VZ0.h(context, VZ0.e0)
            // Available only when the stored uuid is non-empty and equals the uuid saved for the
            // widget.
            val isAvailable = uuid.isNotEmpty() && uuid == widgetUuid
            prefs[booleanPreferencesKey("app_widget_available")] = isAvailable

            // The stored value is a fade percentage (default 30); the widget keeps the opacity.
            val backgroundAlpha = (((VZ0.h(context, VZ0.i0)
                ?.let { J71.b1(it) } ?: 30) / 100F).run { 1F - this })
            // Example: a stored 30 gives 1 - 0.30 = 0.7.
            prefs[floatPreferencesKey("app_widget_background_alpha")] = backgroundAlpha

            // Button keys are written only when a value is present; otherwise the earlier stored
            // value stays.
            VZ0.h(context, VZ0.f0)?.let {
                prefs[stringPreferencesKey("app_widget_button_1")] = it
            }

            VZ0.h(context, VZ0.g0)?.let {
                prefs[stringPreferencesKey("app_widget_button_2")] = it
            }

            VZ0.h(context, VZ0.h0)?.let {
                prefs[stringPreferencesKey("app_widget_button_3")] = it
            }
        }
    }
}

/*
 * Rebuilds the widget's login and settings entries from AppPrefs. When logged out, it drops the
 * blackbox uuid and availability keys. When logged in, it copies the uuid, sets availability, and
 * stores the background opacity and the three button values.
 */
package com.pritabex.dartnbiot.widget

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrevia.mapsdk.AppPrefs

internal class UpdateStateBySharedPrefs(
    private val context: Context
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        val token = AppPrefs.getString2(context, AppPrefs.authTokenKey)
        val endPointToken = AppPrefs.getString2(context, AppPrefs.authTokenCatm1Key)
        // Either token is enough, so a non-empty endPointToken with an empty token still counts as
        // logged in.
        val loggedIn = token.isNotEmpty() || endPointToken.isNotEmpty()
        prefs[booleanPreferencesKey("app_widget_logged_in")] = loggedIn

        // Only these two keys are removed, so opacity and button entries from an earlier login
        // stay in place.
        if (!loggedIn) listOf(
            stringPreferencesKey("app_widget_blackbox_uuid"),
            booleanPreferencesKey("app_widget_available")
        ).forEach { prefs.remove(it) }
        else {
            val uuid = AppPrefs.getString2(context, AppPrefs.uuidKey)
            prefs[stringPreferencesKey("app_widget_blackbox_uuid")] = uuid

            val widgetUuid = AppPrefs.getString2(context, AppPrefs.widgetUuidKey)
            // A uuid of "abc" with a widget uuid of "abc" gives true, while a uuid that differs
            // from the widget uuid gives false.
            val isAvailable = uuid.isNotEmpty() && uuid == widgetUuid
            prefs[booleanPreferencesKey("app_widget_available")] = isAvailable

            // The stored value is a fade percentage (default 30); the widget keeps the opacity.
            val backgroundAlpha = (((AppPrefs.getString2(context, AppPrefs.widgetFadeKey)
                ?.let { it.toIntOrNull() } ?: 30) / 100F).run { 1F - this })
            // A fade of "40" gives 1 - 0.4 = 0.6, and a non-numeric value falls back to 30 and
            // gives 0.7.
            prefs[floatPreferencesKey("app_widget_background_alpha")] = backgroundAlpha

            // Each button value is copied as stored into its own key.
            AppPrefs.getString2(context, AppPrefs.widgetBtn1Key)?.let {
                prefs[stringPreferencesKey("app_widget_button_1")] = it
            }

            AppPrefs.getString2(context, AppPrefs.widgetBtn2Key)?.let {
                prefs[stringPreferencesKey("app_widget_button_2")] = it
            }

            AppPrefs.getString2(context, AppPrefs.widgetBtn3Key)?.let {
                prefs[stringPreferencesKey("app_widget_button_3")] = it
            }
        }
    }
}

/*
 * Writes the given refreshing flag into the widget preferences under app_widget_refreshing,
 * replacing any earlier value.
 */
package com.pritabex.dartnbiot.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal class UpdateRefreshingState(
    private val refreshing: Boolean
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[booleanPreferencesKey("app_widget_refreshing")] = refreshing
    }
}

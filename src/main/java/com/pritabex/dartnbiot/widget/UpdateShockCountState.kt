/*
 * Stores the given count unchanged under app_widget_shock_count, overwriting whatever was there
 * before.
 */
package com.pritabex.dartnbiot.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal class UpdateShockCountState(
    private val count: Int
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[intPreferencesKey("app_widget_shock_count")] = count
    }
}

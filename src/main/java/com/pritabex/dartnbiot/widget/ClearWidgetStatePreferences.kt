/*
 * Removes a fixed set of widget-state entries from a DataStore MutablePreferences, so the widget's
 * stored title, button labels, counters, refresh state and toggles are all dropped in one pass.
 */
package com.pritabex.dartnbiot.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

internal fun clearWidgetStatePreferences(preferences: MutablePreferences) {
    // Each key is matched by both name and type, and removing a key that is absent changes
    // nothing, so calling this twice or on a partly filled store gives the same result.
    listOf(
        stringPreferencesKey("app_widget_background_alpha"),
        stringPreferencesKey("app_widget_button_1"),
        stringPreferencesKey("app_widget_button_2"),
        stringPreferencesKey("app_widget_button_3"),
        stringPreferencesKey("app_widget_title"),
        intPreferencesKey("app_widget_shock_count"),
        intPreferencesKey("app_widget_refreshing"),
        intPreferencesKey("app_widget_refresh_time"),
        booleanPreferencesKey("app_widget_on_manual_record"),
        intPreferencesKey("app_widget_lcd_bright_level"),
        booleanPreferencesKey("app_widget_enabled_voice_record"),
        booleanPreferencesKey("app_widget_enabled_device_volume"),
        booleanPreferencesKey("app_widget_enabled_adas")
    ).forEach { key -> preferences.remove(key) }
}

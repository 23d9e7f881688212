/*
 * Stamps the widget preferences with the local hour and minute of the call, as text under
 * app_widget_refresh_time.
 */
package com.pritabex.dartnbiot.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class UpdateRefreshTimeState : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // HH is the 24-hour clock, so 3:05 pm is stored as "15:05".
        prefs[stringPreferencesKey("app_widget_refresh_time")] = SimpleDateFormat("HH:mm", Locale.getDefault()).format(
            Calendar.getInstance().time
        )
    }
}

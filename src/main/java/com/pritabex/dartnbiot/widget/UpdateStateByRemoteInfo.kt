/*
 * Copies one RemoteInfo snapshot into the widget preferences. It stores the nickname as the title,
 * the shock count and the LCD brightness level. It also stores four on/off flags: manual record,
 * voice record, device volume and ADAS. Every key is overwritten, so the latest snapshot wins.
 */
package com.pritabex.dartnbiot.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrevia.mapsdk.RemoteInfo

internal class UpdateStateByRemoteInfo(
    private val info: RemoteInfo
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[stringPreferencesKey("app_widget_title")] = info.nickname

        // The count is capped to 0..99 here; UpdateShockCountState writes the same key without them.
        val shockCount = info.uncheckedShockCount.coerceIn(0, 99)
        // For example, 120 is stored as 99 and -3 is stored as 0.
        prefs[intPreferencesKey("app_widget_shock_count")] = shockCount

        val enabledManualRecord = info.isOnManualRecord
        prefs[booleanPreferencesKey("app_widget_on_manual_record")] = enabledManualRecord

        // Falls back to 0 when toIntOrNull yields null for info.lcdBrightLevel.
        val lcdBrightLevel = info.lcdBrightLevel.toIntOrNull() ?: 0
        // A level of "5" is stored as 5, while a non-numeric value such as "abc" becomes 0.
        prefs[intPreferencesKey("app_widget_lcd_bright_level")] = lcdBrightLevel

        val enabledVoiceRecord = info.isEnabledVoiceRecord
        prefs[booleanPreferencesKey("app_widget_enabled_voice_record")] = enabledVoiceRecord

        val enabledDeviceVolume = info.isEnableDeviceVolume
        prefs[booleanPreferencesKey("app_widget_enabled_device_volume")] = enabledDeviceVolume

        val enabledAdas = info.isEnabledAdas
        prefs[booleanPreferencesKey("app_widget_enabled_adas")] = enabledAdas
    }
}

package com.pritabex.dartnbiot.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.talrevia.mapsdk.CN0
import com.talrevia.mapsdk.YP0

internal class UpdateStateByRemoteInfo(
    private val info: YP0
) : suspend (MutablePreferences) -> Unit {
    /**
     * Every key is overwritten on each call; none are removed.
     */
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[stringPreferencesKey("app_widget_title")] = info.nickname

        // CN0.I gets bounds 0 and 99 here; UpdateShockCountState writes the same key without them.
        val shockCount = CN0.I(info.t(), 0, 99)
        prefs[intPreferencesKey("app_widget_shock_count")] = shockCount

        val enabledManualRecord = info.A()
        prefs[booleanPreferencesKey("app_widget_on_manual_record")] = enabledManualRecord

        // Falls back to 0 when toIntOrNull yields null for info.s().
        val lcdBrightLevel = info.s().toIntOrNull() ?: 0
        prefs[intPreferencesKey("app_widget_lcd_bright_level")] = lcdBrightLevel

        val enabledVoiceRecord = info.z()
        prefs[booleanPreferencesKey("app_widget_enabled_voice_record")] = enabledVoiceRecord

        val enabledDeviceVolume = info.w()
        prefs[booleanPreferencesKey("app_widget_enabled_device_volume")] = enabledDeviceVolume

        val enabledAdas = info.y()
        prefs[booleanPreferencesKey("app_widget_enabled_adas")] = enabledAdas
    }
}

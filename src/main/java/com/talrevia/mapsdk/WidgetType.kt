/*
 * Lists the widget kinds and maps each one to its display string resource id.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import com.pritabex.dartnbiot.R

internal enum class WidgetType {
    LIVE, ONOFF, VOICE, ADAS, RECORD, VOLUME, BRIGHT;

    @get:StringRes
    val stringResId: Int
        get() = when (this) {
            LIVE -> R.string.live
            ONOFF -> R.string.blackbox_off_widget
            VOICE -> R.string.voice
            ADAS -> R.string.adas_noti
            RECORD -> R.string.record
            VOLUME -> R.string.volume
            BRIGHT -> R.string.bright
        }
}

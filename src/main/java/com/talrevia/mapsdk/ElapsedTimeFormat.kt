package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R

/**
 * 경과 시간(밀리초)을 "N h M min" 형태의 문자열로 바꾼다. 1시간 미만은 분으로, 최소 1분으로 보여준다.
 */
fun Long.formatElapsedTime(context: Context): String {
    val totalMinutes = this / 60000L
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    return if (hours > 0) {
        if (minutes == 0L) {
            context.getString(R.string.conre_time_format_hour, hours.toString())
        } else {
            context.getString(R.string.conre_time_format_hour_min, hours.toString(), minutes.toString())
        }
    } else {
        context.getString(R.string.time_minute_format, minutes.coerceAtLeast(1).toString())
    }
}

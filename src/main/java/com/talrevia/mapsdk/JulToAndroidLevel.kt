/*
 * Maps a java.util.logging record level to an Android priority. For example, SEVERE (1000) exceeds
 * INFO (800) and gives WARN, INFO gives INFO, and FINE (500) gives DEBUG.
 */
package com.talrevia.mapsdk

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

internal object JulToAndroidLevel {
    fun toAndroidLevel(record: LogRecord): Int = mapLevel(record)

    private fun mapLevel(record: LogRecord): Int {
        val julValue = record.level.intValue()
        val infoValue = Level.INFO.intValue()
        return when {
            julValue > infoValue -> Log.WARN
            julValue == infoValue -> Log.INFO
            else -> Log.DEBUG
        }
    }
}

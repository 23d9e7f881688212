package com.talrevia.mapsdk

import android.util.Log

/**
 * Logcat logging for the offerwall module. Nothing is written unless [enabled] is set (the SDK's
 * init sets it). Tags carry the "MLog " prefix that the module's own Log calls use.
 */
object Logger3 {
    private const val TAG_PREFIX = "MLog "

    var enabled: Boolean = false

    val isDebug: Boolean
        get() = enabled

    fun debug(tag: String, message: String?) {
        if (enabled) Log.d(TAG_PREFIX + tag, message.toString())
    }

    fun info(tag: String, message: String?) {
        if (enabled) Log.i(TAG_PREFIX + tag, message.toString())
    }

    fun error(tag: String, message: String?) {
        if (enabled) Log.e(TAG_PREFIX + tag, message.toString())
    }

    fun error(tag: String, message: String?, throwable: Throwable) {
        if (enabled) Log.e(TAG_PREFIX + tag, message.toString(), throwable)
    }

    fun exception(tag: String, message: String?, throwable: Throwable) {
        if (enabled) Log.e(TAG_PREFIX + tag, message.toString(), throwable)
    }
}

/*
 * Each method checks the enabled flag before calling android.util.Log. It puts "MLog " before the
 * tag and passes the message through toString, so a null message is logged as "null".
 */
package com.talrevia.mapsdk

import android.util.Log

/**
 * Log output of the N Station module. Nothing is written unless logging is enabled through
 * NStationSdk.setLogEnabled.
 */
object Logger3 {
    /**
     * JvmField exposes enabled to Java as a plain static field; it starts false.
     */
    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        if (enabled) Log.d("MLog $tag", msg.toString())
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        if (enabled) Log.i("MLog $tag", msg.toString())
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        if (enabled) Log.e("MLog $tag", msg.toString())
    }

    @JvmStatic
    fun error(tag: String?, msg: String?, e: Throwable?) {
        if (enabled) Log.e("MLog $tag", msg.toString(), e)
    }

    @JvmStatic
    fun exception(tag: String?, msg: String?, e: Throwable?) {
        if (enabled) Log.w("MLog $tag", msg.toString(), e)
    }
}

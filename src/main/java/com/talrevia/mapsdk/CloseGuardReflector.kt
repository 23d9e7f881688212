/*
 * Reaches dalvik.system.CloseGuard through reflection. create looks up its get, open and
 * warnIfOpen methods, and falls back to an instance with all three null when the class or a method
 * cannot be found. openCloseGuard then gives back the guard it opened, or null. warnIfOpen reports
 * whether the warning call went through.
 */
package com.talrevia.mapsdk

import java.lang.reflect.Method

class CloseGuardReflector(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {
    fun openCloseGuard(closer: String): Any? {
        if (getMethod != null) {
            try {
                val closeGuardInstance = getMethod.invoke(null)
                // When a caller passes a non-null getMethod with a null openMethod, the resulting
                // exception is caught below and null is returned.
                openMethod!!.invoke(closeGuardInstance, closer)
                return closeGuardInstance
            } catch (ignored: Exception) {
                return null
            }
        }
        return null
    }

    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        // Without an instance there is nothing to warn about.
        if (closeGuardInstance != null) {
            try {
                // A null warnIfOpenMethod or a failing invoke is caught, so the method falls
                // through and returns false.
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                return true
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    companion object {
        fun create(): CloseGuardReflector = try {
            val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
            CloseGuardReflector(
                closeGuardClass.getMethod("get"),
                closeGuardClass.getMethod("open", String::class.java),
                closeGuardClass.getMethod("warnIfOpen")
            )
        } catch (ignored: Exception) {
            CloseGuardReflector(null, null, null)
        }
    }
}

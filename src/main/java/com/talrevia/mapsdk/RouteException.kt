/*
 * Collects connection failures: the first becomes the cause, and later ones are attached to it as
 * suppressed and tracked as the latest.
 */
package com.talrevia.mapsdk

import java.io.IOException

class RouteException(
    val firstConnectException: IOException,
) : RuntimeException(firstConnectException) {
    var lastConnectException: IOException = firstConnectException
        private set

    /**
     * After adding e2 and then e3, lastConnectException is e3 and both are suppressed on the first
     * exception.
     */
    fun addConnectException(e: IOException) {
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }
}

/*
 * A single-method listener taking an Int status; as a fun interface, it can be created from a
 * lambda.
 */
package com.talrevia.mapsdk

internal fun interface StatusListener {
    fun onStatus(status: Int)
}

/*
 * A singleton no-argument callback with an empty body, so nothing happens.
 */
package com.talrevia.mapsdk

object EmptyActionE : () -> Unit {
    override fun invoke() {}
}

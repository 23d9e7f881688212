/*
 * A singleton no-op callback with no arguments; calling it does nothing.
 */
package com.talrevia.mapsdk

object EmptyActionA : () -> Unit {
    override fun invoke() {
    }
}

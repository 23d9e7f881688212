/*
 * A singleton no-op callback, for places that need a function but no behavior.
 */
package com.talrevia.mapsdk

object EmptyActionM : () -> Unit {
    override fun invoke() {}
}

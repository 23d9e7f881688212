/*
 * A singleton callback with an empty body; every call is a no-op.
 */
package com.talrevia.mapsdk

object EmptyActionR : () -> Unit {
    override fun invoke() {}
}

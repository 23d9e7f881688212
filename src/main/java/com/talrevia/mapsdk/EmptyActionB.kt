/*
 * A singleton callback with no arguments whose invocation has no effect.
 */
package com.talrevia.mapsdk

object EmptyActionB : () -> Unit {
    override fun invoke() {}
}

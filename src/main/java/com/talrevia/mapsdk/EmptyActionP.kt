/*
 * A no-argument callback object whose invocation does nothing at all.
 */
package com.talrevia.mapsdk

object EmptyActionP : () -> Unit {
    override fun invoke() {}
}

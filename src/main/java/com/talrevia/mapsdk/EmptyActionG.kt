/*
 * A no-argument callback singleton that performs no action when it is called.
 */
package com.talrevia.mapsdk

object EmptyActionG : () -> Unit {
    override fun invoke() {}
}

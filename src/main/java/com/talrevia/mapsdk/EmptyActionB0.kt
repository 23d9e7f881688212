/*
 * A shared no-argument callback that does nothing when it is invoked.
 */
package com.talrevia.mapsdk

object EmptyActionB0 : () -> Unit {
    override fun invoke() {}
}

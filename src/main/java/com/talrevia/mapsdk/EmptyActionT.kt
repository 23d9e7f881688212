/*
 * A shared no-argument action that does nothing each time it is invoked.
 */
package com.talrevia.mapsdk

object EmptyActionT : () -> Unit {
    override fun invoke() {
    }
}

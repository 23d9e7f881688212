/*
 * A no-argument callback singleton whose invoke returns without doing anything.
 */
package com.talrevia.mapsdk

object EmptyActionY2 : () -> Unit {
    override fun invoke() {}
}

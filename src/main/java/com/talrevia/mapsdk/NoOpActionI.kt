/*
 * Zero-argument action whose call does nothing, usable as a default.
 */
package com.talrevia.mapsdk

internal object NoOpActionI : () -> Unit {
    override fun invoke() {}
}

/*
 * Zero-argument action whose call does nothing, usable as a default.
 */
package com.talrevia.mapsdk

internal object NoOpActionA : () -> Unit {
    override fun invoke() {}
}

/*
 * Zero-argument action whose invocation has no effect, usable as a default.
 */
package com.talrevia.mapsdk

internal object NoOpActionG : () -> Unit {
    override fun invoke() {}
}

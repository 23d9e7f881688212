/*
 * A shared stateless zero-argument callback whose invoke returns at once with no effect.
 */
package com.talrevia.mapsdk

internal object NoOpActionTwo : () -> Unit {
    override fun invoke() {}
}

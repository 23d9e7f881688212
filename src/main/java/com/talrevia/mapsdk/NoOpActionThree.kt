/*
 * A zero-argument callback with an empty invoke, kept as one shared stateless object.
 */
package com.talrevia.mapsdk

internal object NoOpActionThree : () -> Unit {
    override fun invoke() {}
}

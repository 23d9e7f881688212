/*
 * A stateless Boolean callback whose invoke discards its argument; one instance is shared.
 */
package com.talrevia.mapsdk

internal object NoOpBooleanConsumerTwo : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}

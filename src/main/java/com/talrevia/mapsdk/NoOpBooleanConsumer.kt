/*
 * A shared callback taking a Boolean that ignores the value and does nothing.
 */
package com.talrevia.mapsdk

internal object NoOpBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}

/*
 * Returns the constant 60_000, which is sixty seconds when read as milliseconds.
 */
package com.talrevia.mapsdk

internal object SixtySecondSupplier : () -> Long {
    override fun invoke(): Long = 60_000L
}

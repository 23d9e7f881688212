/*
 * Supplies a constant false wherever a no-argument Boolean function is expected.
 */
package com.talrevia.mapsdk

internal object FalseSupplier : () -> Boolean {
    override fun invoke() = false
}

/*
 * Supplier that returns true on every call and has no other effect.
 */
package com.talrevia.mapsdk

internal object TrueSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}

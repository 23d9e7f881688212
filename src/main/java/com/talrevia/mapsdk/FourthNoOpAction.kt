/*
 * An internal singleton of type () -> Unit that does nothing when called.
 */
package com.talrevia.mapsdk

internal object FourthNoOpAction : () -> Unit {
    override fun invoke() = Unit
}

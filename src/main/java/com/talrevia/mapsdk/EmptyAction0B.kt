/*
 * A shared no-op callback, used where nothing should happen.
 */
package com.talrevia.mapsdk

internal object EmptyAction0B : () -> Unit {
    override fun invoke() = Unit
}

/*
 * A shared no-argument function; calling it does nothing and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyAction : Function0<Unit> {
    override fun invoke() = Unit
}

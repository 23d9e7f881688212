/*
 * A singleton Function0 with an empty body, so invoking it always returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyCallback : Function0<Unit> {
    override fun invoke() = Unit
}

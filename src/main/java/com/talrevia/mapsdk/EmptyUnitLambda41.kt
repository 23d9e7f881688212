/*
 * Shared singleton no-op callback implementing Function0 with an empty body.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda41 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

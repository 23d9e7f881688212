/*
 * Singleton no-op callback; invoke returns Unit without touching any state.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda06 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Singleton no-op callback: invoke performs no work and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda23 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

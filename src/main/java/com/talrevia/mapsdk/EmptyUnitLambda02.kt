/*
 * Singleton zero-argument function object whose invoke does nothing and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda02 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Singleton Function0 that returns Unit and does nothing else when invoked.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda28 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Singleton Function0 whose invoke has no effects and yields Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda04 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

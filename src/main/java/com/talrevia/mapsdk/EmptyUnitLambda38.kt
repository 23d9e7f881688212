/*
 * Singleton Function0 with no side effects; each call just returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda38 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Do-nothing Function0 singleton; repeated calls are harmless and return Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda21 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

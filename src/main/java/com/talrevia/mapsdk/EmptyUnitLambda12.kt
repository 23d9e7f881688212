/*
 * Singleton Function0 with an empty invoke, usable wherever nothing should happen.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda12 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

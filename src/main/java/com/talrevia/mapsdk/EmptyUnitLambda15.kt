/*
 * Singleton no-op function: invoke has an empty body and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda15 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

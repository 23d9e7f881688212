/*
 * Single shared instance of a zero-argument function that does nothing.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda37 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

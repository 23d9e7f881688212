/*
 * Singleton empty callback with no arguments, no state and no effects.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda35 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Stateless singleton function taking no arguments; invoking it does nothing.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda01 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

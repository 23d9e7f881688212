/*
 * Stateless function object taking no arguments and doing nothing when called.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda24 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

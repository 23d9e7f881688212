/*
 * Shared stateless Function0; invoking it runs nothing and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda34 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

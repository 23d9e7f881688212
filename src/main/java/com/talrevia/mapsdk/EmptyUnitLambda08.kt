/*
 * Stateless Function0 singleton; invoking it has no effect beyond returning Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda08 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

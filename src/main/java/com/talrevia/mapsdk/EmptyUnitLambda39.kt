/*
 * Stateless do-nothing callback kept as one shared object with empty invoke.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda39 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

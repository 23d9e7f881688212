/*
 * One shared zero-argument function object with an empty invoke body.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda22 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

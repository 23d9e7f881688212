/*
 * Zero-argument function object with an empty body, shared as singleton.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda07 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

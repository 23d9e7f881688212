/*
 * Zero-argument function object that does nothing when invoked, shared once.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda16 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

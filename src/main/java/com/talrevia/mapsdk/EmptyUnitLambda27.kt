/*
 * No-op zero-argument function held as a single shared object instance.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda27 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * No-op zero-argument function kept as a single shared object.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda11 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

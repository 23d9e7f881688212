/*
 * Shared no-op function object: calling it performs nothing, returning Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda03 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

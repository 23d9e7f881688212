/*
 * Shared no-op function object returning Unit from an empty invoke.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda19 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

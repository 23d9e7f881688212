/*
 * Zero-argument singleton function whose invocation performs no action at all.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda33 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

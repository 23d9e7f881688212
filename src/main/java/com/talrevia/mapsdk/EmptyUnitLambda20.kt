/*
 * Singleton callback without arguments whose invocation has no effect at all.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda20 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

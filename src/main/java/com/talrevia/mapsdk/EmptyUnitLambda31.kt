/*
 * Singleton no-op function object; invoke simply returns Unit each time.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda31 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Singleton function taking no arguments; invoking it has no effect whatsoever.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda42 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Shared stateless callback taking no arguments and performing no work.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda14 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Singleton do-nothing callback whose invoke body is deliberately left empty.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda26 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

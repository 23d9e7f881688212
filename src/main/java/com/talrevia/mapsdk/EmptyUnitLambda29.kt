/*
 * Empty callback object: calling invoke has no effect and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda29 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Do-nothing callback shared as one object, implementing Function0 with empty invoke.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda32 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

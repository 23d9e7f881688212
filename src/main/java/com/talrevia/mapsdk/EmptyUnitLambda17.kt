/*
 * Empty singleton callback; calling invoke changes nothing and yields Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda17 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

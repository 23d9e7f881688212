/*
 * One shared instance of a callback whose invocation does nothing.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda09 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

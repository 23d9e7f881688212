/*
 * Stateless shared function taking no arguments, with an empty invoke body.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda30 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * Shared empty Function0; every invocation returns Unit with no side effects.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda25 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * No-op function object: its invoke body is empty and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda36 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

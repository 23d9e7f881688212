/*
 * Singleton empty callback: invoke runs no code and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda10 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

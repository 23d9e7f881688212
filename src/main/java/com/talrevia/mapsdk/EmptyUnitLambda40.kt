/*
 * Zero-argument function object whose invoke returns Unit without doing anything.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda40 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

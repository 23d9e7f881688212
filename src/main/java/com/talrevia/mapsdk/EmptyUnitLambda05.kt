/*
 * Do-nothing zero-argument callback held as one shared singleton instance.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda05 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

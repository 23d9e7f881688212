/*
 * Do-nothing function object; every call simply returns Unit immediately.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda13 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

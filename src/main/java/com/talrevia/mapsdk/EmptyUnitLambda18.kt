/*
 * Stateless singleton implementing Function0 with an invoke that does nothing.
 */
package com.talrevia.mapsdk

internal object EmptyUnitLambda18 : Function0<Unit> {
    override fun invoke(): Unit {
    }
}

/*
 * A stateless no-op Function0; each invoke returns Unit and touches nothing.
 */
package com.talrevia.mapsdk

internal object EmptyHandler : Function0<Unit> {
    override fun invoke() = Unit
}

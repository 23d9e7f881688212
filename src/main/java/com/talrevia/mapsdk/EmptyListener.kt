/*
 * A single shared instance whose invoke ignores everything and returns Unit.
 */
package com.talrevia.mapsdk

internal object EmptyListener : Function0<Unit> {
    override fun invoke() = Unit
}

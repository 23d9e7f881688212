/*
 * A no-argument callback that does nothing, for callers requiring a non-null action.
 */
package com.talrevia.mapsdk

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

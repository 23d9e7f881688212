/*
 * An empty no-argument action, passed where a callback must exist but has no effect.
 */
package com.talrevia.mapsdk

internal object NoOpAction4 : () -> Unit {
    override fun invoke() = Unit
}

/*
 * A stateless zero-argument callback that does nothing when invoked; its single instance is
 * shared.
 */
package com.talrevia.mapsdk

internal object NoOpActionFour : () -> Unit {
    override fun invoke() {}
}

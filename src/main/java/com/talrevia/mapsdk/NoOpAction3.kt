/*
 * A do-nothing no-argument callback that returns Unit immediately when invoked.
 */
package com.talrevia.mapsdk

internal object NoOpAction3 : () -> Unit {
    override fun invoke() = Unit
}

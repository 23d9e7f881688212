/*
 * An internal () -> Unit singleton whose invoke performs no work at all.
 */
package com.talrevia.mapsdk

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

/*
 * Boolean callback that accepts any value and does nothing with it.
 */
package com.talrevia.mapsdk

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Ignore
    }
}

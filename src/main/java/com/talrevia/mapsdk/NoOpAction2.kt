/*
 * A no-argument callback with an empty body, usable wherever an action is required.
 */
package com.talrevia.mapsdk

internal object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}

package com.talrevia.mapsdk

/**
 * Stateless shared action that does nothing when it is invoked.
 */
internal object NoOpAction : () -> Unit {
    override operator fun invoke() {
    }
}

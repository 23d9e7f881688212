package com.talrevia.mapsdk

internal object ThirdNoOpAction : () -> Unit {
    /**
     * Stateless shared action that does nothing when it is invoked.
     */
    override operator fun invoke() {
    }
}

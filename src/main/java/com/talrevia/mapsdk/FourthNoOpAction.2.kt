package com.talrevia.mapsdk

internal object FourthNoOpAction : () -> Unit {
    /**
     * Stateless shared action that does nothing when it is invoked.
     */
    override operator fun invoke() {
    }
}

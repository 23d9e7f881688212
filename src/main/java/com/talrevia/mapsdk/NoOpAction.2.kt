/*
 * A () -> Unit that does nothing; the preview passes it as onBack.
 */
package com.talrevia.mapsdk

internal object NoOpAction: (
    @JvmSuppressWildcards
    () -> Unit
) {
    override fun invoke() {
        /* no-op */
    }
}

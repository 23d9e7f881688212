/*
 * A () -> Unit that does nothing; the preview passes it as onRequestLogout.
 */
package com.talrevia.mapsdk

internal object NoOpCallback: (
    @JvmSuppressWildcards
    () -> Unit
) {
    override fun invoke() {
        /* no-op */
    }
}

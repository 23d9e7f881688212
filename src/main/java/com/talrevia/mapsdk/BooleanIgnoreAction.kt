/*
 * A (Boolean) -> Unit that ignores its argument; the preview passes it as the withdrawal callback.
 */
package com.talrevia.mapsdk

internal object BooleanIgnoreAction: (
    @JvmSuppressWildcards
    Boolean
) -> Unit {
    override fun invoke(p1: Boolean) {
        /* no-op */
    }
}

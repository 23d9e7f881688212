/*
 * Boolean callback singleton that ignores its argument and does nothing.
 */
package com.talrevia.mapsdk

internal object EmptyBooleanCallbackA : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}

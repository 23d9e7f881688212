/*
 * Another no-op Boolean callback; the preview passes it for image downloads.
 */
package com.talrevia.mapsdk

internal object EmptyBooleanCallbackB : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}

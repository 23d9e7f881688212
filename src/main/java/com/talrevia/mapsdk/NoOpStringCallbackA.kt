/*
 * Callback for a String that ignores its argument and returns.
 */
package com.talrevia.mapsdk

private object NoOpStringCallbackA : (String) -> Unit {
    override fun invoke(it: String) {
    }
}

/*
 * Takes any String and does nothing at all with it.
 */
package com.talrevia.mapsdk

private object NoOpStringCallbackE : (String) -> Unit {

    override fun invoke(it: String) {
    }
}

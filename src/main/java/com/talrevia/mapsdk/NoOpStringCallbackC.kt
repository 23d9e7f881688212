/*
 * Accepts a String and performs no work when invoked.
 */
package com.talrevia.mapsdk

private object NoOpStringCallbackC : (String) -> Unit {

    override fun invoke(it: String) {
    }
}

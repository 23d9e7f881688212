/*
 * String callback with an empty invoke body, ignoring its input.
 */
package com.talrevia.mapsdk

private object NoOpStringCallbackD : (String) -> Unit {

    override fun invoke(it: String) {
    }
}

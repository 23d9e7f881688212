/*
 * String callback whose invoke does nothing with its argument.
 */
package com.talrevia.mapsdk

private object NoOpStringCallbackB : (String) -> Unit {

    override fun invoke(it: String) {
    }
}

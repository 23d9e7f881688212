/*
 * String callback that discards its argument; invoke has no body.
 */
package com.talrevia.mapsdk

private object NoOpStringCallbackF : (String) -> Unit {

    override fun invoke(it: String) {
    }
}

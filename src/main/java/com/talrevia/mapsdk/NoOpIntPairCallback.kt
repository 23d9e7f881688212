/*
 * Callback taking two Ints that ignores both and does nothing.
 */
package com.talrevia.mapsdk

private object NoOpIntPairCallback : (Int, Int) -> Unit {

    override fun invoke(first: Int, second: Int) {
    }
}

/*
 * An empty singleton callback: invoking it changes nothing and returns at once.
 */
package com.talrevia.mapsdk

object EmptyActionJ : () -> Unit {
    override fun invoke() {}
}

/*
 * A singleton empty action: it takes no arguments and performs no work.
 */
package com.talrevia.mapsdk

object EmptyActionBb : () -> Unit {
    override fun invoke() {}
}

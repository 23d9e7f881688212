/*
 * A singleton action taking no arguments; its invoke body is empty.
 */
package com.talrevia.mapsdk

object EmptyActionF0 : () -> Unit {
    override fun invoke() {}
}

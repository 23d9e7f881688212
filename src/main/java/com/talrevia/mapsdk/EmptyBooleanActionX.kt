/*
 * A singleton Boolean callback whose invoke discards its argument.
 */
package com.talrevia.mapsdk

object EmptyBooleanActionX : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}

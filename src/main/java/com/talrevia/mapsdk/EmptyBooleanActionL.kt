/*
 * A singleton callback that accepts a Boolean and ignores it.
 */
package com.talrevia.mapsdk

object EmptyBooleanActionL : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}

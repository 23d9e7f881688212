/*
 * A singleton callback that takes a string and a flag and discards both.
 */
package com.talrevia.mapsdk

object EmptyTextBooleanAction : (String, Boolean) -> Unit {
    override fun invoke(text: String, checked: Boolean) {}
}

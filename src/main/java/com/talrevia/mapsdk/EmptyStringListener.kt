/*
 * Accepts any String, including empty, ignores it, and returns Unit each time.
 */
package com.talrevia.mapsdk

internal object EmptyStringListener : Function1<String, Unit> {
    override fun invoke(text: String) = Unit
}

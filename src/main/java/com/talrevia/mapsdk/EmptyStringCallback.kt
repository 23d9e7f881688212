/*
 * A singleton String consumer; the given text is discarded and Unit returned.
 */
package com.talrevia.mapsdk

internal object EmptyStringCallback : Function1<String, Unit> {
    override fun invoke(text: String) = Unit
}

/*
 * A file-private single-argument function object that takes a String and ignores it.
 */
package com.talrevia.mapsdk

private object NoOpStringAction : Function1<String, Unit> {
    override fun invoke(value: String) = Unit
}

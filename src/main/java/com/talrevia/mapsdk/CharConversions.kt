/*
 * Converts a Short to a Char by widening it to Int first.
 */
package com.talrevia.mapsdk

@InlineOnly
private inline fun Short.toChar(): Char = toInt().toChar()

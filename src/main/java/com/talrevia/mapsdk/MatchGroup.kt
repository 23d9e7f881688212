/*
 * Immutable value holder pairing a string with an integer index range.
 */
package com.talrevia.mapsdk

data class MatchGroup(
    val value: String,
    val range: IntRange
)

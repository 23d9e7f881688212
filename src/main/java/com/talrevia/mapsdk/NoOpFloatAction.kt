/*
 * Accepts a Float argument and discards it, returning Unit without side effects.
 */
package com.talrevia.mapsdk

internal object NoOpFloatAction : (Float) -> Unit {
    override fun invoke(p1: Float) = Unit
}

/*
 * Public enum with exactly two timing choices, Immediately and OnIterationFinish, and no other
 * members.
 */
package com.talrevia.mapsdk

public enum class UpdateTiming {
    Immediately,

    OnIterationFinish,
}

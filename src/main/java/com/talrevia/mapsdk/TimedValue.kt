package com.talrevia.mapsdk

import kotlin.time.Duration
import kotlin.time.ExperimentalTime

/**
 * A class that holds a value, [T], and an associated duration.
 */
@SinceKotlin("1.9")
@WasExperimental(ExperimentalTime::class)
public data class TimedValue<T>(
    /** The held value. */
    public val value: T,
    /** The duration associated with the value. */
    public val duration: Duration
)

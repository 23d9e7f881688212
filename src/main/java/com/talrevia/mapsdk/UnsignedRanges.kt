package com.talrevia.mapsdk

// Difference of a and b modulo step, with all values treated as unsigned.
private fun modularDistance(a: Int, b: Int, step: Int): Int {
    val u1 = a.toUInt().rem(step.toUInt())
    val u2 = b.toUInt().rem(step.toUInt())
    // Adds step back when u1 < u2, keeping the result in [0, step): a=10, b=3, step=4 gives 2 - 3
    // + 4 = 3.
    val overflowAdjustment = if (u1 < u2) step else 0
    return u1.toInt() - u2.toInt() + overflowAdjustment
}

// Difference of a and b modulo step, with all values treated as unsigned.
private fun modularDistance(a: Long, b: Long, step: Long): Long {
    val u1 = a.toULong().rem(step.toULong())
    val u2 = b.toULong().rem(step.toULong())
    val overflowAdjustment = if (u1 < u2) step else 0L
    return u1.toLong() - u2.toLong() + overflowAdjustment
}

// Last element reached by an unsigned progression from first towards last with the given step.
@SinceKotlin("1.3")
internal fun progressionLastElement(first: Int, last: Int, step: Int): Int {
    if (step > 0) {
        // Steps back from last to the nearest value on first's grid: first=1, last=10, step=4
        // gives 9.
        if (Integer.compareUnsigned(first, last) < 0) return (last - modularDistance(last, first, step))
    }
    else if (step < 0) {
        // Mirror case: first=10, last=1, step=-4 gives 1 + 1 = 2.
        if (Integer.compareUnsigned(first, last) > 0) return (last + modularDistance(first, last, -step))
    }
    else {
        throw IllegalArgumentException("Step is zero.")
    }
    // If first is already past last in the step's direction, last is returned unchanged.
    return last
}

// Last element reached by an unsigned progression from first towards last with the given step.
@SinceKotlin("1.3")
internal fun progressionLastElement(first: Long, last: Long, step: Long): Long {
    if (step > 0L) {
        if (java.lang.Long.compareUnsigned(first, last) < 0) return (last - modularDistance(last, first, step))
    }
    else if (step < 0L) {
        if (java.lang.Long.compareUnsigned(first, last) > 0) return (last + modularDistance(first, last, -step))
    }
    else {
        throw IllegalArgumentException("Step is zero.")
    }
    return last
}

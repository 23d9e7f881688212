/*
 * Comparator that swaps its arguments before delegating, and whose reversed() returns the wrapped
 * comparator itself.
 */
package com.talrevia.mapsdk

import java.util.Comparator

internal class ReversedComparator<T>(val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare(b, a)
    override fun reversed(): Comparator<T> = comparator
}

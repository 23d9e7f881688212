/*
 * Steps through chars from first toward last by step, holding the next value as an Int; an empty
 * range parks next at last with hasNext false.
 */
package com.talrevia.mapsdk

import java.util.NoSuchElementException

internal class CharRangeIterator(first: Char, last: Char, val step: Int) : CharList() {
    private val last = last.toInt()
    private var hasNext = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first.toInt() else this.last

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        // Reaching last clears hasNext, so last is returned once and a further call throws.
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}

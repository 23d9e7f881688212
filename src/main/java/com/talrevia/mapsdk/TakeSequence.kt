/*
 * Limits a Sequence2 to at most count elements. Each iterator tracks its own remaining budget, and
 * drop and take rebuild from the same source rather than wrapping this sequence.
 */
package com.talrevia.mapsdk

/**
 * A sequence that returns at most [count] elements from the underlying [sequence].
 */
internal class TakeSequence<T>(private val sequence: Sequence2<T>, private val count: Int) : Sequence2<T>, DropTakeSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    /**
     * With count 5, drop(5) is empty, while drop(2) hands the source, 2 and 5 to DropSequence.
     */
    override fun drop(n: Int): Sequence2<T> = if (n >= count) emptySequence() else DropSequence(sequence, n, count)

    override fun take(n: Int): Sequence2<T> = if (n >= count) this else TakeSequence(sequence, n)

    override fun iterator(): Iterator<T> = object: Iterator<T> {
        var left = count
        val iterator = sequence.iterator()

        override fun hasNext(): Boolean {
            return left > 0 && iterator.hasNext()
        }

        override fun next(): T {
            if (left == 0)
                throw NoSuchElementException()
            left--
            return iterator.next()
        }
    }
}

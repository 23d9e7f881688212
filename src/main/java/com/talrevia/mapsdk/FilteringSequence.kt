package com.talrevia.mapsdk

/**
 * A sequence that skips values from the underlying [sequence] while the given [predicate] holds
 * and then returns all remaining values.
 */
class FilteringSequence<T>(
    private val sequence: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T>
        = object : Iterator<T> {
            val iterator = sequence.iterator()
            var nextState: Int = -1 // -1 before skipping, 0 for plain iteration, 1 for a held item
            var nextItem: T? = null

            // Runs once. It drops leading items that match the predicate and holds the first one
            // that doesn't. If none remains, only plain iteration is left.
            private fun calcNext() {
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (!predicate(item)) {
                        nextItem = item
                        nextState = 1
                        return
                    }
                }
                nextState = 0
            }

            override fun next(): T {
                if (nextState == -1)
                    calcNext()
                // After skipping, the predicate is never checked again. Calling next() past the
                // end fails in the underlying iterator.
                if (nextState == 0)
                    return iterator.next()
                // The held item is returned exactly once, then plain iteration resumes.
                val result = nextItem
                nextItem = null
                nextState = 0
                return result as T
            }

            override fun hasNext(): Boolean {
                if (nextState == -1)
                    calcNext()
                return nextState == 1 || iterator.hasNext()
            }
        }
}

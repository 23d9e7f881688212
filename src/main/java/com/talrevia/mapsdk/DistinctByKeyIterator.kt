/*
 * Lazily narrows a source iterator to the elements whose keys have not appeared before.
 */
package com.talrevia.mapsdk

import java.util.HashSet

private class DistinctByKeyIterator<T, K>(
    private val source: Iterator<T>,
    private val keySelector: (T) -> K
) : AbstractFilterIterator<T>() {
    private val seenKeys = HashSet<K>()

    override fun computeNext() {
        while (source.hasNext()) {
            val value = source.next()
            val key = keySelector(value)
            // HashSet.add returns false for a repeated key, so only the first element for each key
            // is emitted.
            if (seenKeys.add(key)) {
                setNext(value)
                return
            }
        }
        done()
    }
}

/*
 * Each iterator() call wraps a fresh source iterator in DistinctByKeyIterator with keySelector.
 */
package com.talrevia.mapsdk

class KeyedSequence<T, K>(
    private val source: Sequence2<T>,
    private val keySelector: (T) -> K
  ) : Sequence2<T> {

    override fun iterator() = DistinctByKeyIterator(source.iterator(), keySelector)
}

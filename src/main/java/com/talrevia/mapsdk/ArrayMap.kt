/*
 * Stores non-null values in a growable array addressed by integer index and counts the filled
 * slots. `set` grows the array first, `get` returns null for empty or out-of-range slots, and
 * iteration yields filled slots in ascending index order.
 */
package com.talrevia.mapsdk

class ArrayMap<T : Any> private constructor(
    private var items: Array<Any?>,
    private var count: Int,
) : ArrayMapBase<T>() {
    constructor() : this(arrayOfNulls(20), 0)

    private fun ensureCapacity(index: Int) {
        if (items.size > index) {
            return
        }
        // The new size doubles until the index fits: for example, size 20 with index 50 goes to
        // 40, then 80.
        var newSize = items.size * 2
        while (newSize <= index) {
            newSize *= 2
        }
        items = items.copyOf(newSize)
    }

    override fun size(): Int = count

    override fun set(i: Int, value: T) {
        ensureCapacity(i)
        // Only filling an empty slot raises the count; overwriting a value leaves it unchanged.
        if (items[i] == null) {
            // count will increase
            count = size() + 1
        }

        items[i] = value
    }

    @Suppress("UNCHECKED_CAST")
    override fun get(i: Int): T? = items.getOrNull(i) as? T

    override fun iterator(): Iterator<T> = object : AbstractFilterIterator<T>() {
        private var index = -1
        override fun computeNext() {
            while (++index < items.size) {
                if (items[index] == null) {
                    continue
                }
                @Suppress("UNCHECKED_CAST")
                setNext(items[index] as T)
                return
            }
            done()
        }
    }
}

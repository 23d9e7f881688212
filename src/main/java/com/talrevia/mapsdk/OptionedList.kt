/*
 * Read-only list paired with an Options value holding exactly one entry per element; the factory
 * builds that Options by encoding each element in list order.
 */
package com.talrevia.mapsdk

import java.util.RandomAccess

public class OptionedList<T>(list: List<T>, options: Options) : AbstractList<T>(), RandomAccess {
    val list = list.toList()

    val options = options

    init {
        // Throws IllegalArgumentException when the element and option counts differ.
        require(this.list.size == options.size)
    }

    override val size: Int
        get() = list.size

    override fun get(index: Int) = list[index]

    public companion object {
        @JvmStatic
        public inline fun <T> of(values: Iterable<T>, encode: (T) -> Base642): OptionedList<T> =
            values.toList().let { list ->
                OptionedList(list, Options.of(*Array(list.size) { encode(list[it]) }))
            }
    }
}

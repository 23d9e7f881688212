/*
 * Subclasses supply size and positional add, removeAt and set. Other list operations come from
 * java.util.AbstractList.
 */
package com.talrevia.mapsdk

import java.util.AbstractList

@SinceKotlin("1.1")
abstract class SizedMutableList<E> protected constructor() : AbstractList<E>(), MutableList<E> {
    abstract override fun add(index: Int, element: E)
    abstract override fun removeAt(index: Int): E
    abstract override fun set(index: Int, element: E): E

    abstract override val size: Int
}

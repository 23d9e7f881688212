/*
 * Exposes the keys of a BackingMap as a live mutable set: size, lookup, iteration, clear and
 * single removal delegate to the map, so edits through either side show in both.
 */
package com.talrevia.mapsdk

class KeySetView<E>(private val backing: BackingMap<E, *>) : SizedSet<E>(), MutableSet<E> {
  override fun add(element: E): Boolean = throw UnsupportedOperationException()
  override fun addAll(elements: Collection<E>): Boolean = throw UnsupportedOperationException()

  override fun clear() {
    backing.clear()
  }

  override operator fun contains(element: E): Boolean = backing.containsKey(element)

  override val size: Int
    get() = backing.size

  override fun isEmpty(): Boolean = backing.isEmpty()

  override fun iterator(): MutableIterator<E> = backing.keysIterator()

  override fun remove(element: E): Boolean = backing.removeKey(element)

  /**
   * The map's mutability check runs before the inherited bulk removal begins.
   */
  override fun removeAll(elements: Collection<E>): Boolean {
    backing.checkIsMutable()
    return super.removeAll(elements)
  }

  override fun retainAll(elements: Collection<E>): Boolean {
    backing.checkIsMutable()
    return super.retainAll(elements)
  }
}

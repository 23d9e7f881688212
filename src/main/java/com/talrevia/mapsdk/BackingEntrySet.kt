/*
 * Presents a BackingMap's entries as a mutable set view. Size, emptiness, lookups, iteration,
 * single-entry removal and clearing all delegate to the backing map, so the view and the map
 * always agree. Adding is not supported. Bulk removal and retention run the inherited
 * AbstractEntrySet logic only after the map's mutability check.
 */
package com.talrevia.mapsdk

internal class BackingEntrySet<K, V>(val backing: BackingMap<K, V>) : AbstractEntrySet<MutableMap.MutableEntry<K, V>, K, V>() {
    /**
     * Both add and addAll throw on every call, so entries can only enter through the map itself.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = throw UnsupportedOperationException()
    override fun clear() = backing.clear()
    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = backing.containsAllEntries(elements)
    override fun containsEntry(element: Map.Entry<K, V>): Boolean = backing.containsEntry(element)
    override fun isEmpty(): Boolean = backing.isEmpty()
    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> = backing.entriesIterator()
    override fun remove(element: MutableMap.MutableEntry<K, V>): Boolean = backing.removeEntry(element)
    /**
     * Unlike remove, bulk removal does not delegate to the map; backing.checkIsMutable() is called
     * once up front, then the inherited implementation runs.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = backing.checkIsMutable().let { super.removeAll(elements) }
    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = backing.checkIsMutable().let { super.retainAll(elements) }
    override val size: Int get() = backing.size
}

/*
 * A mutable set that stores its elements as the keys of a PersistentHashMap and acts as a builder.
 * Elements go in through add or the bulk methods, and build() freezes the backing map. build()
 * then returns either this set or a shared empty instance.
 */
package com.talrevia.mapsdk

import java.io.NotSerializableException
import java.io.Serializable

class PersistentSet<E>(private val backing: PersistentHashMap<E, *>) : SizedSet<E>(), MutableSet<E>, Serializable {
    /**
     * Both secondary constructors start from a fresh map, the second with a capacity hint.
     */
    constructor():this(PersistentHashMap<E, Any>())
    constructor(initialCapacity: Int):this(PersistentHashMap<E, Any>(initialCapacity))
    @Throws(NotSerializableException::class)
    private fun writeReplace(): Any {
        if (!backing.isBuilding) {
            throw NotSerializableException("The set cannot be serialized while it is being built.")
        } else {
            return SetSerializationProxy(this, 1)
        }
    }

    fun build(): Set<E> {
        backing.makeImmutable()
        // An empty result is always the shared EMPTY instance; the cast to Set<E> is unchecked.
        return (if (size > 0) this else EMPTY) as Set<E>
    }

    private companion object {
        private val EMPTY: PersistentSet<*> = PersistentSet<Any>(PersistentHashMap.empty<Any, Any>())
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return backing.keysIterator() as MutableIterator<E>
    }

    override fun contains(element: E): Boolean {
        return backing.containsKey(element)
    }

    override val size: Int
        get() {
            return backing.size
        }
    override fun add(element: E): Boolean {
        // Reports success whenever putIndex returns zero or more.
        return backing.putIndex(element) >= 0
    }

    override fun remove(element: E): Boolean {
        return backing.removeKey(element)
    }
    override fun retainAll(elements: Collection<E>): Boolean {
        // Checks mutability once before handing off to the inherited element-by-element
        // implementation.
        backing.checkCanMutate()
        return super<SizedSet>.retainAll(elements)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkCanMutate()
        return super<SizedSet>.removeAll(elements)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        backing.checkCanMutate()
        return super<SizedSet>.addAll(elements)
    }

    override fun clear() {
        backing.clear()
    }
}

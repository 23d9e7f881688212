/*
 * Stores one value per class in a read-only map, looked up by class, with equality and hash taken
 * from that map.
 */
package com.talrevia.mapsdk

import okhttp3.internal.toImmutableMap

class Tags private constructor(val tags: Map<Class<out Any>, Any>) {

    companion object {

        @JvmField
        val EMPTY = Tags(emptyMap())

        // Stores a copy so later changes to the caller's map are not seen.
        @JvmStatic
        fun of(tags: Map<Class<out Any>, Any>): Tags = Tags(tags.toImmutableMap())
    }

    /**
     * Reified type lets callers write getTag<Foo>() instead of passing a Class.
     */
    inline fun <reified T : Any> getTag(): T? = getTagOfType(T::class.java)

    /**
     * Matches the exact class key, not subtypes, then casts; absent keys give null.
     */
    fun <T> getTagOfType(type: Class<out T>) = tags[type]?.let(type::cast)

    override fun equals(other: Any?) = other is Tags && tags == other.tags

    override fun hashCode() = tags.hashCode()

    override fun toString() = "Tags(tags=$tags)"
}

package com.talrevia.mapsdk

import java.util.NoSuchElementException

/**
 * Returns the value for [key], using the implicit default of an [mk0] map,
 * or throws [NoSuchElementException] when the key is missing.
 */
@JvmName("getOrImplicitDefaultNullable")
@Suppress("UNCHECKED_CAST")
public fun <K, V> Map<K, V>.getOrImplicitDefault(key: K): V =
    if (this is mk0<K, V>) this.M0(key)
    else get(key) ?: if (containsKey(key)) null as V else throw NoSuchElementException("Key $key is missing in the map.")

/**
 * Wraps this map so that missing keys resolve through [defaultValue]; an existing [mk0] is unwrapped first.
 */
public fun <K, V> Map<K, V>.withDefault(defaultValue: (key: K) -> V): Map<K, V> =
    if (this is mk0<K, V>) this.map.withDefault(defaultValue) else nk0(this, defaultValue)

/**
 * Mutable form of withDefault: an existing lw0 is unwrapped first so wrappers do not stack; any
 * other map is wrapped in mw0 with defaultValue.
 */
@JvmName("withDefaultMutable")
public fun <K, V> MutableMap<K, V>.withDefaultMutable(defaultValue: (key: K) -> V): MutableMap<K, V> =
    if (this is lw0<K, V>) this.map.withDefaultMutable(defaultValue) else mw0(this, defaultValue)

package com.talrevia.mapsdk

// A mutable map that also exposes the map backing it.
private interface ExtendedMap<K, V> : MutableMap<K, V>, BackedMap<K, V> {
    /**
     * Narrows the backing map to a mutable one, so writes can go to it directly.
     */
    override val map: MutableMap<K, V>
}

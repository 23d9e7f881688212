package com.talrevia.mapsdk

/**
 * Every call returns a new ClassCache around compute.
 */
internal fun <V : Any> createCache(compute: (Class<*>) -> V): ServiceRegistry<V> {
  return ClassCache(compute)
}

// Probed once when the file class loads; the result does not select the cache type.
private val classValueAvailable: Boolean = runCatching { Class.forName("java.lang.ClassValue") }.isSuccess

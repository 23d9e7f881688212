/*
 * Finds an enum constant by its exact name, and gives null or a default when none matches.
 */
package com.talrevia.mapsdk

inline fun <reified T : Enum<T>> String.findEnumOrDefault(default: T): T {
    return findEnum<T>() ?: default
}

inline fun <reified T : Enum<T>> String.findEnum(): T? {
    return T::class.java.enumConstants?.find { it.name == this }
}

/*
 * Provides small Iterable helpers: size lookups that succeed only for Collections, flattening
 * nested iterables into one list, and splitting pairs into two parallel lists.
 */
package com.talrevia.mapsdk

private inline fun <T> iterableOf(crossinline iterator: () -> Iterator<T>) = object : Iterable<T> {
    override fun iterator(): Iterator<T> {
        return iterator()
    }
}

fun <T> Iterable<T>.sizeOrDefault(defaultValue: Int): Int {
    return if (this is Collection<*>) this.size else defaultValue
}

fun <T> Iterable<T>.sizeOrNull(): Int? {
    return if (this is Collection<*>) this.size else null
}

fun <T> Iterable<Iterable<T>>.flatten(): List<T> {
    val destination = ArrayList<T>()
    for (element in this) {
        destination.addAll(element)
    }
    return destination
}

fun <T, R> Iterable<Pair<T, R>>.unzip(): Pair<List<T>, List<R>> {
    // A non-Collection has no known size, so both lists start with capacity 10 and grow as
    // elements arrive.
    val expectedSize = sizeOrDefault(10)
    val listT = ArrayList<T>(expectedSize)
    val listR = ArrayList<R>(expectedSize)
    for (pair in this) {
        pair.let {
            listT.add(pair.first)
            listR.add(pair.second)
        }
    }
    return Pair(listT, listR)
}

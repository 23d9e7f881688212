/*
 * Each function passes the given primitive array to the constructor of a matching class and
 * returns the result typed as that primitive's list interface, one function per primitive type.
 */
package com.talrevia.mapsdk

fun asBooleanList(array: BooleanArray): BooleanList = BooleanArrayList(array)

fun asByteList(array: ByteArray): ByteList = ByteArrayList(array)

fun asCharList(array: CharArray): CharList = CharArrayList(array)

fun asDoubleList(array: DoubleArray): DoubleList = DoubleArrayIterator(array)

fun asFloatList(array: FloatArray): FloatList = FloatArrayIterator(array)

fun asIntList(array: IntArray): IntList = IntArrayList(array)

fun asLongList(array: LongArray): LongList = LongArrayIterator(array)

fun asShortList(array: ShortArray): ShortList = ShortArrayList(array)

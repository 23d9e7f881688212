/*
 * Converts signed integer and floating types to ULong. Integer types sign-extend to Long and keep
 * the bits, so a Byte of -1 becomes 2^64-1. Floating types go through doubleToULong.
 */
package com.talrevia.mapsdk

@InlineOnly
public inline fun Byte.toULong(): ULong = ULong(toLong())

@InlineOnly
public inline fun Short.toULong(): ULong = ULong(toLong())

@InlineOnly
public inline fun Int.toULong(): ULong = ULong(toLong())

@InlineOnly
public inline fun Long.toULong(): ULong = ULong(this)

@InlineOnly
public inline fun Double.toULong(): ULong = doubleToULong(this)

@InlineOnly
public inline fun Float.toULong(): ULong = doubleToULong(this.toDouble())

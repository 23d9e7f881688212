/*
 * Computes a hash code for any value, nullable ones included, with null hashing to zero.
 */
package com.talrevia.mapsdk

import kotlin.SinceKotlin

@SinceKotlin("1.3")
private fun Any?.nullableHashCode() = this?.hashCode() ?: 0

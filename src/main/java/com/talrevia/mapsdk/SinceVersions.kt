/*
 * Declares three empty top-level functions, each tagged with a Kotlin version.
 */
package com.talrevia.mapsdk

@SinceKotlin("1.1")
public fun reservedSince11a() { }

@SinceKotlin("1.4")
public fun reservedSince14() { }

@SinceKotlin("1.1")
public fun reservedSince11b() { }

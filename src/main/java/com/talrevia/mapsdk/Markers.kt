/*
 * An empty top-level function, compiled into a class named Markers.
 */
@file:JvmName("Markers")

package com.talrevia.mapsdk

@SinceKotlin("1.9")
fun noOpMarker() {
}

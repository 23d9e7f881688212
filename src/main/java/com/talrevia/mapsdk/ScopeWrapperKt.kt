/*
 * Adds wrap(), which passes a W31 receiver to the gZ constructor.
 */
package com.talrevia.mapsdk

fun W31.wrap(): gZ = gZ(this)

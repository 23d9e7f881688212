/*
 * Singleton whose string form reads as Kotlin's Unit without being Unit itself.
 */
package com.talrevia.mapsdk

object UnitValue {
    override fun toString(): String = "kotlin.Unit"
}

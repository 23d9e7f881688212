/*
 * Holds compile-time double constants for pi and Euler's number e.
 */
package com.talrevia.mapsdk

object MathConstants {
    const val PI = 3.141592653589793
    const val E = 2.718281828459045
}

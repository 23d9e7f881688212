/*
 * Names two fitting choices, FILL and FIT; no behavior is attached here.
 */
package com.talrevia.mapsdk

enum class FitMode {
    FILL, FIT,
}

/*
 * Names the horizontal alignment choices: start edge, end edge, or none.
 */
package com.talrevia.mapsdk

enum class HorizontalAlignment {
    START, END, NONE
}

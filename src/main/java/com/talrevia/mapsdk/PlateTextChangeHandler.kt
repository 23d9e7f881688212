/*
 * Stores each edit of the plate text, then sets the shared flag invalid when the text matches none
 * of the accepted patterns.
 */
package com.talrevia.mapsdk

internal class PlateTextChangeHandler(
    private val invalidFlag: InvalidFlag,
    private val carNumberState: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(plate: String) {
        setCarNumber(carNumberState, plate)
        invalidFlag.isInvalid = !plate.matchesAnyPattern()
    }

}

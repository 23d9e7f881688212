/*
 * Wheel item callback that writes its displacement, as decimal text, into the shared state.
 */
package com.talrevia.mapsdk

internal class DisplacementSelectAction(
    private val displacement: Int,
    private val displacementState: androidx.compose.runtime.MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        setCarYear(displacementState, displacement.toString())
    }
}

/*
 * Wheel item callback that stores its label as the insurance state's text.
 */
package com.talrevia.mapsdk

internal class InsuranceSelectAction(
    private val value: String,
    private val insuranceState: androidx.compose.runtime.MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        setRegistrationText(insuranceState, value)
    }
}

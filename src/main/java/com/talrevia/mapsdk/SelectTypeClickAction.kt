/*
 * Fuel type option click that writes its type into the shared state, or does nothing if the option
 * was built disabled.
 */
package com.talrevia.mapsdk

internal class SelectTypeClickAction(
    private val isDisabled: Boolean,
    private val oilType: OilType,
    private val oilTypeState: androidx.compose.runtime.MutableState<OilType>,
) : Function0<Unit> {
    override fun invoke() {
        if (isDisabled) return
        setOilType(oilTypeState, oilType)
    }
}

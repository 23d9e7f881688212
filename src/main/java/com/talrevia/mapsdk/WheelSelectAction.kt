/*
 * Reports the wheel's current index to onSelect at the moment this is invoked.
 */
package com.talrevia.mapsdk

class WheelSelectAction(
    private val onSelect: (Int) -> Unit,
    private val wheelState: WheelPickerState
) : () -> Unit {
    override fun invoke() {
        onSelect(wheelState.currentIndex)
    }
}

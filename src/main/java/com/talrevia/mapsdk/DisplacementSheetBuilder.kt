/*
 * Builds a wheel bottom sheet of displacement choices and makes it the view model's popup; each
 * item's click stores its number in the shared state.
 */
package com.talrevia.mapsdk

import com.pritabex.dartnbiot.R

internal class DisplacementSheetBuilder(
    private val displacements: ArrayList<Int>,
    private val labels: List<String>,
    private val context: android.content.Context,
    private val displacementState: androidx.compose.runtime.MutableState<String>,
    private val viewModel: BaseViewModel2,
) : Function0<Unit> {
    override fun invoke() {
        // zip pairs numbers and labels by index and stops at the shorter list, so extra entries on
        // either side are dropped.
        val items = displacements.zip(labels).map { (d, label) ->
            WheelItem(label, onClick = DisplacementSelectAction(d, displacementState))
        }
        val sheet = PopupState.WheelBottomSheet(
            context.getString(R.string.conre_car_reg_bottom_sheet_title_displacement),
            context.getString(R.string.complete),
            items
        )
        viewModel.setPopupState(sheet)
    }
}

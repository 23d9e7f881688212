/*
 * Builds a wheel bottom sheet listing the insurance labels and makes it the view model's popup;
 * picking an item writes that same label into the insurance state.
 */
package com.talrevia.mapsdk

import com.pritabex.dartnbiot.R

internal class InsuranceSheetBuilder(
    private val insuranceLabels: ArrayList<String>,
    private val context: android.content.Context,
    private val insuranceState: androidx.compose.runtime.MutableState<String>,
    private val viewModel: BaseViewModel2,
) : Function0<Unit> {
    override fun invoke() {
        // Items keep the list order; an empty list yields an empty sheet.
        val items = insuranceLabels.map { label ->
            WheelItem(label, onClick = InsuranceSelectAction(label, insuranceState))
        }
        val sheet = PopupState.WheelBottomSheet(
            context.getString(R.string.conre_car_reg_bottom_sheet_title_insurance_info),
            context.getString(R.string.complete),
            items
        )
        viewModel.setPopupState(sheet)
    }
}

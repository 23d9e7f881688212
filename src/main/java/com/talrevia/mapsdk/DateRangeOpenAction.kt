/*
 * Click callback that asks the view model to show a date picker popup.
 */
package com.talrevia.mapsdk

internal class DateRangeOpenAction(
    private val viewModel: BaseViewModel2
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setPopupState(PopupState.DatePicker(HistoryRange.FROM_ONE_YEAR_AGO_TO_TODAY))
    }
}

/*
 * Invoking this sets the view model's popup state to ConfirmDelete; it clears nothing directly.
 */
package com.talrevia.mapsdk

internal class ClearSelectionAction(
    private val viewModel: MapHistoryViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.setPopupState(
            PopupState.ConfirmDelete
        )
    }
}

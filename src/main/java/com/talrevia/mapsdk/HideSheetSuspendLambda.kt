/*
 * Suspending close routine that hides the sheet, then clears the popup state.
 */
package com.talrevia.mapsdk

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class HideSheetSuspendLambda(
    private val sheetState: SheetState,
    private val viewModel: BaseViewModel2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This suspends until hiding ends, so the popup is cleared only afterwards.
        sheetState.hide()
        viewModel.clearPopupState()
    }
}

package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R

/** Popups under the name blackbox management calls them by. */
object yI0 {
    /** The legal responsibility notice; confirming it runs onAction. */
    @Composable
    fun x(onAction: () -> Unit) {
        CommonPopup(
            message = stringResource(R.string.legal_responsibility_notice),
            positiveText = stringResource(R.string.confirm),
            onPositiveClick = onAction
        )
    }
}

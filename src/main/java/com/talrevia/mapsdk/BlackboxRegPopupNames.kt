package com.talrevia.mapsdk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R

// The screen frame and popups under the names the blackbox registration screen
// (BlackboxRegActivity) calls them by.

/** A message popup with two buttons, left and right. */
@Composable
fun n(message: String, leftText: String, rightText: String, onLeftClick: () -> Unit, onRightClick: () -> Unit) {
    CommonPopup(
        message = message,
        negativeText = leftText,
        positiveText = rightText,
        onNegativeClick = onLeftClick,
        onPositiveClick = onRightClick
    )
}

/** After a barcode registration: the number is filled in and is registered from the number page. */
@Composable
fun c(onClose: () -> Unit) {
    CommonPopup(
        message = stringResource(R.string.reg_by_barcode_notice_after),
        subMessage = stringResource(R.string.reg_by_barcode_notice_after_2) + " " +
            stringResource(R.string.reg_by_barcode_notice_after_3),
        positiveText = stringResource(R.string.confirm),
        onPositiveClick = onClose
    )
}

/** The legal responsibility notice; confirming it runs onAction. */
@Composable
fun x(onAction: () -> Unit) {
    CommonPopup(
        message = stringResource(R.string.legal_responsibility_notice),
        positiveText = stringResource(R.string.confirm),
        onPositiveClick = onAction
    )
}

/** The screen frame: with showLoading the view model's shared overlays (loading, toasts) are drawn over the content. */
@Composable
fun a(viewModel: BaseViewModel2, showLoading: Boolean, content: @Composable () -> Unit) {
    if (showLoading) {
        BaseScreen(viewModel = viewModel, isDarkTheme = true, content = content)
    } else {
        Box(modifier = Modifier.fillMaxSize()) { content() }
    }
}

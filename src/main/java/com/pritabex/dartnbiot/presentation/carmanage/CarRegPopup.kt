package com.pritabex.dartnbiot.presentation.carmanage

import androidx.compose.runtime.Composable
import com.talrevia.mapsdk.CommonPopup

/**
 * [CommonPopup] with a confirm and a cancel button, under the names the car registration activity
 * (CarRegActivity) uses.
 */
@Composable
fun n(
    message: String,
    confirmText: String,
    cancelText: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) = CommonPopup(
    message = message,
    positiveText = confirmText,
    negativeText = cancelText,
    onPositiveClick = onConfirm,
    onNegativeClick = onCancel,
)

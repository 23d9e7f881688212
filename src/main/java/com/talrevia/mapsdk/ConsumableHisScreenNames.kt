package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.util.Date

// The names and parameter names the consumable history screen (ConsumableHisScreen) calls these
// composables and members by.

/** [ConnectedDatePicker] over a range the caller always has: the picked "yyyyMMdd" date or a dismiss. */
@Composable
fun ConnectedDatePicker(
    selectableRange: HistoryRange,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) = ConnectedDatePicker(selectableRange = selectableRange, onClickConfirm = onConfirm, onClickCancel = onDismiss)

/** [primaryButton] with its label, enabled flag and press handler. */
@Composable
fun primaryButton(
    title: String,
    enable: Boolean,
    onPress: () -> Unit,
    modifier: Modifier = Modifier,
) = primaryButton(text = title, modifier = modifier, enabled = enable, onClick = onPress)

/**
 * The milliseconds of a date that may be missing, as the screen reads a parsed date's time: a
 * missing date (text that did not parse) counts as now.
 */
val Date?.time: Long
    get() = this?.getTime() ?: System.currentTimeMillis()

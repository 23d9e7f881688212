/*
 * Shows a Material 3 date picker dialog that opens on today and limits which days can be picked
 * according to a HistoryRange. The picker state holds the selection, and each recomposition reads
 * the selected millis, or today's if nothing is selected. That value is wrapped in a
 * DateConfirmAction, which connectedBottomSheetButtons calls on confirm; it turns the millis into
 * a yyyyMMdd string for onClickConfirm. Dismissing the dialog and pressing cancel both call
 * onClickCancel.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectedDatePicker(
    selectableRange: HistoryRange? = HistoryRange.UNLIMITED,
    onClickConfirm: (String) -> Unit,
    onClickCancel: () -> Unit
) {
    // Today is taken once per composition in the device's zone, and both selectability checks
    // compare against it.
    val timeZone = TimeZone.currentSystemDefault()
    val todayDateTime = Clock.System.now().toLocalDateTime(timeZone)
    // The picker works in UTC millis, so the local date-time is read as UTC
    val todayDateMillis = todayDateTime.toInstant(TimeZone.UTC).toEpochMilliseconds()

    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = todayDateMillis,
        selectableDates = object : SelectableDates {
            override fun isSelectableYear(year: Int): Boolean {
                // UNLIMITED allows every year. FROM_ONE_YEAR_AGO_TO_TODAY allows only the current
                // and previous year. Any other value, null included, falls to else, which allows
                // every year up to the current one.
                return (selectableRange == HistoryRange.UNLIMITED) || when (selectableRange) {
                    HistoryRange.FROM_ONE_YEAR_AGO_TO_TODAY -> {
                        year in (todayDateTime.year - 1)..todayDateTime.year
                    }
                    else -> {
                        year <= todayDateTime.year
                    }
                }
            }

            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                return (selectableRange == HistoryRange.UNLIMITED) || when (selectableRange) {
                    HistoryRange.FROM_ONE_YEAR_AGO_TO_TODAY -> {
                        // Each cell's millis are UTC midnight of that day, so reading them in UTC
                        // gives back the cell's calendar date, which is the same encoding as
                        // todayDateMillis.
                        val dateTime = Instant.fromEpochMilliseconds(utcTimeMillis).toLocalDateTime(TimeZone.UTC).date
                        val todayDate = todayDateTime.date
                        // The range is inclusive at both ends, from the same day one year earlier
                        // through today, so future days are never selectable.
                        dateTime in (todayDate.minus(1, DateTimeUnit.YEAR))..todayDate
                    }
                    else -> {
                        val dateTime = Instant.fromEpochMilliseconds(utcTimeMillis).toLocalDateTime(TimeZone.UTC).date
                        dateTime <= todayDateTime.date
                    }
                }
            }
        }
    )

    // The selection is null when nothing is picked, and falling back to today keeps confirm
    // usable. Reading the state here also makes this composable recompose whenever the selection
    // changes.
    val selectedDateMillis = datePickerState.selectedDateMillis ?: todayDateMillis

    val pickerColors = DatePickerDefaults.colors(containerColor = Color.Transparent)

    // The dialog's own confirm slot is left empty because the confirm and cancel buttons are drawn
    // inside the content. The transparent container lets the rounded white Column provide the
    // visible background.
    DatePickerDialog(
        onDismissRequest = onClickCancel,
        confirmButton = {},
        shape = RoundedCornerShape(8.dp),
        colors = pickerColors
    ) {
        Column(
            modifier = Modifier.background(
                Color.White,
                RoundedCornerShape(8.dp)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With no title, an empty headline and no mode toggle, only the calendar grid is
            // shown.
            DatePicker(
                state = datePickerState,
                title = null,
                headline = {},
                showModeToggle = false,
                colors = DatePickerDefaults.colors(
                    containerColor = Color.White,
                    weekdayContentColor = BlackBoxColors.color18,
                    navigationContentColor = BlackBoxColors.color18,
                    currentYearContentColor = BlackBoxColors.color19,
                    selectedYearContentColor = Color.White,
                    selectedYearContainerColor = BlackBoxColors.color19,
                    dayContentColor = BlackBoxColors.color18,
                    selectedDayContainerColor = BlackBoxColors.color19,
                    todayContentColor = BlackBoxColors.color18,
                    todayDateBorderColor = Color.White,
                )
            )

            connectedBottomSheetButtons(
                confirm = stringResource(id = R.string.confirm),
                cancel = stringResource(id = R.string.cancel),
                onConfirm = remember(selectedDateMillis, onClickConfirm) {
                    DateConfirmAction(
                        selectedDateMillis,
                        onClickConfirm
                    )
                },
                onCancel = onClickCancel
            )
        }
    }
}

/**
 * The preview uses the default UNLIMITED range and no-op callbacks.
 */
@Preview
@Composable
fun DatePickerPreview() {
    ConnectedDatePicker(onClickConfirm = NoOpStringHandler, onClickCancel = NoOpAction)
}

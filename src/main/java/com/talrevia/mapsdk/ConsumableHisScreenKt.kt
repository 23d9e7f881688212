/*
 * Shows a form for logging a new check or replacement of a consumable: a title, the previous
 * record, the new date and mileage inputs, the cycle, and a confirm button. ConsumableHisScreen
 * holds the editable state (cycle, date label, mileage, mileage error) and passes it down to
 * HistoryContent and NewHistoryContent. NewHistoryContent sends each mileage edit back up through
 * onDistanceSubmit. The caller picks the popup through popupUiState, and each popup reports back
 * through callbacks that end with onPopupClose. On confirm, a copy of consumableInfo with the new
 * date, mileage and cycle goes to onClickConfirm.
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.PopupState as PopupEvent
import java.util.Calendar

/**
 * Maps a Calendar DAY_OF_WEEK value to its localized short label. Sunday through Friday are
 * matched explicitly, and any other value, Saturday (7) included, falls through to the Saturday
 * label.
 */
private fun weekdayLabel(context: Context, dayOfWeek: Int): String {
    return when (dayOfWeek) {
        Calendar.SUNDAY -> context.getString(R.string.week_sun)
        Calendar.MONDAY -> context.getString(R.string.week_mon)
        Calendar.TUESDAY -> context.getString(R.string.week_tue)
        Calendar.WEDNESDAY -> context.getString(R.string.week_wed)
        Calendar.THURSDAY -> context.getString(R.string.week_thu)
        Calendar.FRIDAY -> context.getString(R.string.week_fri)
        else -> context.getString(R.string.week_sat)
    }
}

/**
 * Builds today's label as "yyyy.MM.dd (weekday)". The date text comes from DateConverter.today(),
 * parsed as "yyyyMMdd" and reformatted, while the weekday comes from a separate Calendar instance.
 */
private fun getTodayDateLabel(context: Context): String {
    val calendar = Calendar.getInstance()
    val date = DateConverter.parse(DateConverter.today(), "yyyyMMdd")
    val dateStr = DateConverter.format(date, "yyyy.MM.dd")
    val weekday = weekdayLabel(context, calendar.get(Calendar.DAY_OF_WEEK))
    return "$dateStr ($weekday)"
}

/**
 * Every model argument is null and the popup is None, so no popup is drawn. The cycle shows as 0
 * km, the mileage field is empty, and the confirm button is disabled.
 */
@Preview
@Composable
fun ConsumableHisPreview() {
    ConsumableHisScreen(null,null,null,PopupEvent.None,{},{},{},{},{})
}

/**
 * 소모품 교체/추가 화면 Composable
 */
@Composable
fun ConsumableHisScreen(
    carInfo: CarPartInfo?,
    consumableType: ConsumableType?,
    consumableInfo: ConsumableInfo?,
    popupUiState: PopupEvent,
    onBack: () -> Unit,
    onClickNewDate: () -> Unit,
    onClickChangeCycle: () -> Unit,
    onClickConfirm: (ConsumableInfo) -> Unit,
    onPopupClose:()->Unit
) {
    // This is the stored cycle, or 0 when there is no consumableInfo. It only counts as a real
    // value when it is positive.
    val initialCycle = consumableInfo?.exDistanceCycleValue ?: 0L

    val context = LocalContext.current

    // The cycle is chosen once, since remember has no keys, so later changes to the arguments do
    // not reset it. A positive stored cycle wins first; otherwise the type's default for the car's
    // fuel is used, with GASOLINE when fromCode gives null; otherwise the cycle is null and is
    // treated as 0 wherever it is shown or sent.
    var currentCycle by remember {
        mutableStateOf(
            when {
                initialCycle > 0 -> initialCycle.toInt()
                consumableType != null -> {
                    val fuelType = FuelType.fromCode(carInfo?.fuelCode) ?: FuelType.GASOLINE
                    consumableType.cycleFor(fuelType)
                }
                else -> null
            }
        )
    }

    // This starts as today's label, is replaced only by the date picker's confirm, and is sent as
    // exDatetimeValue on confirm.
    var newDate by remember { mutableStateOf(getTodayDateLabel(context)) }
    // The value -1 marks unknown mileage. It disables the upper-bound check in onDistanceSubmit
    // and makes newCar start out as an empty field.
    val initialMileage = carInfo?.mileage ?: -1L
    // The entered mileage, where any negative value means the field is blank. It starts at the
    // car's recorded mileage.
    var newCar by remember { mutableLongStateOf(initialMileage) }
    var isNewCarError by remember { mutableStateOf(false) }

    // Decides whether the labels use the "substitute" or the "check" wording. The same flag is
    // recomputed inside NewHistoryContent.
    val isSubstitute = consumableInfo?.type?.isSubstitute ?: false

    val statusText = stringResource(if (isSubstitute) R.string.substitute else R.string.check)

    // This is true only when consumableInfo exists, its cycle and distance are both at least 0,
    // and its date text is non-empty. For example, cycle 0, distance 0 and a non-empty date gives
    // true. The flag picks the change-or-add title and button text, and whether the previous
    // record is shown.
    val isEnableConfirm = consumableInfo?.run {
        exDistanceCycleValue>=0&&
        exDistanceValue>=0&&
        exDatetimeValue.isNotEmpty()
    }?:false
    // The popup is composed in front of the Scaffold, based on state the caller owns. Every
    // confirm and cancel path calls onPopupClose so the caller can reset popupUiState, and any
    // other state draws nothing.
    when (popupUiState) {
        is PopupEvent.ChangeCycle -> {
            // Input is limited to 7 characters, and the confirmed text replaces the remembered
            // cycle through `Formatter.parseCycle`.
            InputPopup(
                inputText = Formatter.cycleText(currentCycle?:0),
                message = stringResource(R.string.change_cycle,statusText),
                unitText  = stringResource(R.string.cycle_km),
                maxInputLength = 7,
                subMessage  = stringResource(R.string.cycle_info),
                positiveText = stringResource(R.string.confirm),
                negativeText  = stringResource(R.string.cancel),
                onPositiveClick = { input ->
                    currentCycle = Formatter.parseCycle(input)
                    onPopupClose()
                },
                onNegativeClick = onPopupClose,
            )
        }
        is PopupEvent.DatePicker->{
            // The selectable range comes from the popup state, so the caller decides which dates
            // can be picked.
            val range = popupUiState.selectableDateRange
            // The picked "yyyyMMdd" text is turned into the same "yyyy.MM.dd (weekday)" shape as
            // getTodayDateLabel, with the weekday taken from the picked date. This keeps
            // exDatetimeValue in one format whichever way the date was set.
            ConnectedDatePicker(
                range,
                onConfirm = { pickedDate ->
                    val date = DateConverter.parse(pickedDate, "yyyyMMdd")
                    val formatted = DateConverter.format(date, "yyyy.MM.dd")
                    val calendar = Calendar.getInstance().apply { timeInMillis = date.time }
                    val weekday = weekdayLabel(context, calendar.get(Calendar.DAY_OF_WEEK))
                    newDate = "$formatted ($weekday)"
                    onPopupClose()
                },
                onDismiss = onPopupClose
            )
        }
        else -> {}
    }

    // The body is a full-height column: a scrollable content area on top and the confirm button
    // box below it.
    Scaffold(
        topBar = {
            TopBar(
                stringResource(R.string.consumable_history_manage),
                onBackClick = onBack
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .background(BlackBoxColors.color25)
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // Giving weight(1f) to the scrolling column lets it take the leftover height, which
            // keeps the button box outside the scroll area.
            Column(
                modifier = Modifier.background(BlackBoxColors.color25).weight(1f).padding(start = 20.dp, top = 24.dp, end = 20.dp).verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // The enum name of the consumable type is inserted into the title, or an empty
                // string when there is no type.
                val statusContentText = consumableType?.name?:""
                // TitleSection
                val title = stringResource(
                    id = if (isEnableConfirm) R.string.consumable_history_title_change else R.string.consumable_history_title_add,
                    statusContentText
                )
                // This finds the first occurrence of the name inside the formatted title so that
                // only that span is recolored. For example, a name of length 4 at index 7 gives
                // the span from 7 to 11. An empty name gives 0 to 0, so the whole title stays in
                // the default color.
                val consumableNamePos = title.indexOf(statusContentText)
                val consumableNameEndPos = consumableNamePos+statusContentText.length
                // The title is assembled from three substrings: the text before the name, the name
                // in color19, and the rest in the default color18.
                Text(
                    text = buildAnnotatedString {
                        append(title.substring(0,consumableNamePos))
                        withStyle(style = SpanStyle(color = BlackBoxColors.color19)) { append(title.substring(consumableNamePos,consumableNameEndPos)) }
                        append(title.substring(consumableNameEndPos,title.length))
                    },
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.title4_2,
                )
                Spacer(Modifier.height(32.dp))

                // Existing History Section
                HistoryContent(consumableInfo, isEnableConfirm,statusText)

                Spacer(Modifier.height(8.dp))

                // ArrowDown
                EventIconImage(icon = R.drawable.conre_ic_arrow, modifier = Modifier.fillMaxWidth())

                // The new-history block below reports each mileage edit through onDistanceSubmit.
                // The error is set only when the recorded mileage is known and the entry exceeds
                // it. For example, recorded 50000 and entry 50001 gives an error, while a blank
                // entry (-1) never does.
                Spacer(Modifier.height(8.dp))

                // New History Section
                NewHistoryContent(
                    distance = newCar,
                    isNewCarError,
                    consumableInfo,
                    newDate,
                    onClickNewDate,
                    onDistanceSubmit = { newCarValue: Long ->
                        newCar = newCarValue // 입력 값 처리
                        isNewCarError = initialMileage >= 0 && newCarValue > initialMileage
                    }
                )

                Spacer(Modifier.height(16.dp))

                // Cycle Section
                Card(
                    onClick = onClickChangeCycle,
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp,BlackBoxColors.color19)
                ) {
                    // Tapping this card calls onClickChangeCycle, and the caller is expected to
                    // switch popupUiState to ChangeCycle. The row shows the wording on the left
                    // and the current cycle on the right.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 15.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.change_cycle, statusText),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.body2_2,
                            color = BlackBoxColors.color18,
                        )
                        // A null cycle is shown as 0 km, which matches the 0 that would be sent on
                        // confirm.
                        Text(
                            text = "${Formatter.cycleText(currentCycle ?: 0)}km",
                            style = MaterialTheme.typography.body2_2,
                            color = BlackBoxColors.color19,
                        )
                    }
                }

                Spacer(Modifier.height(8.dp))
                // A right-aligned caption under the cycle card, filled with the same
                // check/substitute wording.
                Text(
                    text = stringResource(R.string.notification_100_new,statusText),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.caption1_2,
                    color = BlackBoxColors.color16,
                )

                Spacer(Modifier.height(16.dp))

            }

            // 교체/추가 버튼
            Box(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
            ) {
                // The button is enabled only when a mileage is entered and it is not above the
                // recorded mileage. Pressing it does nothing when consumableInfo is null.
                // Otherwise only date, distance and cycle are overwritten; for example, cycle
                // 10000 and mileage 52000 give a copy with exDistanceValue 52000 and
                // exDistanceCycleValue 10000.
                primaryButton(
                    title = if (isEnableConfirm) stringResource(R.string.confirm_change) else stringResource(R.string.confirm_add),
                    enable = newCar>=0&&!isNewCarError,
                    onPress = {
                        consumableInfo?.let {
                            onClickConfirm(
                                it.copy(
                                    exDatetimeValue = newDate,
                                    exDistanceValue = newCar,
                                    exDistanceCycleValue = (currentCycle ?: 0).toLong(),
                                )
                            )
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * The parameter named isSubstitute receives the screen's isEnableConfirm. When it is true, the
 * previous date and distance are shown in two columns; when it is false, a centered "no history"
 * message is shown.
 */
@Composable
private fun HistoryContent(
    consumableInfo: ConsumableInfo?,
    isSubstitute: Boolean,
    statusText: String,
) {
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top, modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.old_history,statusText),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2,
        )
        Spacer(Modifier.height(16.dp))
        // The row is 60 dp tall for the two-line columns and 54 dp for the single message, with a
        // rounded color14 background.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isSubstitute) 60.dp else 54.dp)
                .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
                .padding(horizontal = 0.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Since the flag comes from isEnableConfirm, this branch runs only when consumableInfo
            // is non-null, so the empty-string fallbacks below do not apply here.
            if (isSubstitute) {
                Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.date),
                        color = BlackBoxColors.color16,
                        style = MaterialTheme.typography.caption1_2,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = consumableInfo?.exDatetimeValue ?: "",
                        color = BlackBoxColors.color18,
                        style = MaterialTheme.typography.body2_2,
                    )
                }
                // A 40 dp divider separates the date half from the distance half, and each half
                // takes equal weight.
                VerticalDivider(modifier = Modifier.height(40.dp), thickness = 1.dp)
                Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.driving_distance),
                        color = BlackBoxColors.color16,
                        style = MaterialTheme.typography.caption1_2,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "${consumableInfo?.let { Formatter.distanceText(it.exDistanceValue) } ?: ""}km",
                        color = BlackBoxColors.color18,
                        style = MaterialTheme.typography.body2_2,
                    )
                }
            }
            else {
                Text(
                    stringResource(R.string.no_history),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 9.dp),
                    color = BlackBoxColors.color18,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2_2,
                )
            }
        }
    }
}
/**
 * Mirrors the parent's mileage into a local TextFieldValue. An edit goes up through
 * onDistanceSubmit, the parent changes distance, and LaunchedEffect(distance) writes the formatted
 * text back into the field.
 */
@Composable
private fun NewHistoryContent(
    distance: Long,
    isDistanceError: Boolean,
    consumableInfo: ConsumableInfo?,
    dateText: String,
    onClickDate: () -> Unit,
    onDistanceSubmit: (Long) -> Unit,
) {
    val isSubstitute = consumableInfo?.type?.isSubstitute ?: false
    val statusTxt = stringResource(if (isSubstitute) R.string.substitute else R.string.check)

    // Any negative distance shows as an empty field. Otherwise the text is the value formatted by
    // Formatter.distanceText.
    val initialValue = if(distance<0) "" else Formatter.distanceText(distance)
    // This is remembered without a key, so only its first value comes from initialValue. After
    // that it is replaced only inside LaunchedEffect.
    val carState = remember {
        mutableStateOf(TextFieldValue(
            text = initialValue,
        ))
    }

    // This runs on first composition and again each time distance changes. It replaces the field
    // with the formatted value and puts the cursor at the end, or at 0 when the text is blank. For
    // example, if typing leads to distance 12345, the field shows distanceText(12345) with the
    // cursor after its last character.
    LaunchedEffect(distance) {
        val initText = initialValue
        val cycleState = TextFieldValue(
            text = initText,
            selection = when {
                initText.isBlank() -> TextRange(0)
                else -> TextRange(initText.length)
            }
        )
        carState.value = cycleState
    }
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top, modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.new_history,statusTxt),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2,
        )
        Spacer(Modifier.height(16.dp))
        Column(
            modifier = Modifier
                .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
                .padding(10.dp),
        ) {
            Text(
                text = stringResource(R.string.date),
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.caption1_2,
            )
            Spacer(Modifier.height(8.dp))

            // 날짜 정보
            Card(
                onClick = onClickDate,
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, BlackBoxColors.color12),
            ) {
                // The card shows the date label right-aligned. Tapping it calls onClickDate, which
                // the screen wires to onClickNewDate so the caller can open the date picker popup.
                Box(modifier = Modifier.fillMaxWidth().height(48.dp).background(BlackBoxColors.color25, shape = RoundedCornerShape(8.dp)).padding(horizontal = 16.dp, vertical = 13.dp), contentAlignment = Alignment.CenterEnd) {
                    Text(
                        text = dateText,
                        color = BlackBoxColors.color18,
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.body2_2,
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // 주행거리
            Text(
                text = stringResource(R.string.driving_distance),
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.caption1_2,
            )

            Spacer(Modifier.height(8.dp))

            // 주행거리 입력
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(1.dp, BlackBoxColors.color12, RoundedCornerShape(8.dp))
                    .background(BlackBoxColors.color25, shape = RoundedCornerShape(8.dp)).padding(horizontal = 16.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text field and the "0" placeholder are stacked in this Box, and it takes all
                // the row width left over by the "km" label.
                Box(modifier = Modifier.weight(1f)) {
                    BasicTextField(
                        value = carState.value,
                        onValueChange = { newValue ->
                            val digits = newValue.text
                            val isBlank = digits.isBlank()
                            if(isBlank) {
                                // A blank field is reported as -1. The parent treats that as
                                // empty, so the confirm button is disabled and any mileage error
                                // is cleared.
                                onDistanceSubmit(-1)
                                return@BasicTextField
                            }
                            val filtered = newValue.text.extractDigits(7)
                            // The copy is not stored; the field text is refreshed through LaunchedEffect(distance)
                            carState.value.copy(
                                text = filtered,
                                selection = TextRange(filtered.length)
                            )
                            val checked = Formatter.parseDistance(filtered)
                            onDistanceSubmit(checked) // 입력 값 처리
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = MaterialTheme.typography.body2_2.copy(color = BlackBoxColors.color18, textAlign = TextAlign.End),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    // The gray "0" is drawn over the field only while the parent's mileage is
                    // negative, which means blank.
                    if (distance < 0) {
                        Text(
                            text = "0",
                            modifier = Modifier.fillMaxWidth(),
                            color = BlackBoxColors.color12,
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.body2_2,
                        )
                    }
                }

                Spacer(Modifier.width(8.dp))
                Text("km", color = BlackBoxColors.color19, style = MaterialTheme.typography.body2_2)
            }

            // The warning appears below the input when the parent reports a mileage above the
            // car's recorded mileage.
            if (isDistanceError) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.distance_impossible),
                    modifier = Modifier.fillMaxWidth(),
                    color = BlackBoxColors.color24,
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.caption1_2,
                )
            }
        }
    }
}

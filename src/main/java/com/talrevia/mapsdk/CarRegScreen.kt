/*
 * Builds a single scrolling Compose form for registering or editing a car. The form collects model
 * name, plate number, model year, mileage, oil type, insurer, insurance start date and, when
 * needed, insurance term agreements. Each field lives in local remembered state that is seeded
 * from carInfo and edited in place. The year and insurer pickers and the date picker are opened
 * through CarRegViewModel and shown again from its popupState flow, so the view model decides
 * which popup is on screen. On confirm, the view model builds the result with makeCarInfo, and
 * that result is handed to onClickConfirm together with the term agreement map.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The screen itself saves nothing: confirming either shows a toast through the view model or calls
 * onClickConfirm, and closing is left to onClickClose.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CarRegScreen(
    viewModel: CarRegViewModel,
    carInfo: CarPartInfo?,
    isNew: Boolean,
    onClickClose: () -> Unit,
    onClickTerm: (title: String, content: String) -> Unit,
    onClickConfirm: (carInfo: CarPartInfo?, terms: Map<String, Boolean>) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Collected with the lifecycle, so popup changes are only observed while the screen is at
    // least started; every new value recomposes the screen and may open or close a popup below.
    val popupState = viewModel.popupState.collectAsStateWithLifecycle().value

    // These fields start empty and are only filled by the LaunchedEffect below, so the first frame
    // shows an empty form even when carInfo is present.
    var name by remember { mutableStateOf("") }
    var carNumber by remember { mutableStateOf("") }
    var carYear by remember { mutableStateOf("") }
    // -1 is the "nothing entered" marker; the input then shows an empty string and the enabled
    // check below fails until a value of 0 or more is typed.
    var carMileage by remember { mutableLongStateOf(-1L) }
    // Set to true when the typed mileage is below the mileage stored in carInfo; it both marks the
    // field as an error and blocks the confirm button.
    var carMileageIsAlert by remember { mutableStateOf(false) }
    var insuranceCompany by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    // Unlike the other fields, oil type is seeded right away, and any code that OilType.fromCode
    // does not resolve falls back to NONE, which keeps the form disabled until a type is picked.
    var carOilType by remember { mutableStateOf(OilType.fromCode(carInfo?.oilType) ?: OilType.NONE) }

    // Keyed on carInfo, so a new carInfo object reruns this block and overwrites whatever the user
    // had typed with the values from that object.
    LaunchedEffect(carInfo) {
        Logger3.debug("info", (carInfo ?: "info null").toString())
        name = carInfo?.carModel ?: ""
        carNumber = carInfo?.carNumber ?: ""
        carYear = carInfo?.displacement ?: ""
        // For a new car the stored mileage is ignored and the field starts empty, so the user must
        // enter one.
        carMileage = if (isNew) -1L else carInfo?.mileage ?: -1L
        insuranceCompany = carInfo?.insurance?.company ?: ""
        date = carInfo?.insurance?.contStartDt ?: ""
        carOilType = OilType.fromCode(carInfo?.oilType) ?: OilType.NONE
    }

    // Recomputed from carNumber on every recomposition, so it always reflects the current text by
    // the time the confirm button is tapped.
    var isCarNumberInvalid = !Utils.isDelimiterCorrect(carNumber)
    val oilTypes = listOf(OilType.GASOLINE, OilType.DIESEL, OilType.LPG, OilType.EV, OilType.HYBRID)

    // Every condition must hold. For example, name "A", plate set, year set, mileage 0, no alert
    // and oil type DIESEL enables the button, while mileage -1 or an alert disables it. Term
    // agreement and plate validity are not part of this check.
    val enabled = listOf(
        !name.isBlank(),
        !carNumber.isBlank(),
        !carYear.isBlank(),
        carMileage >= 0L,
        !carMileageIsAlert,
        carOilType != OilType.NONE
    ).all { it }

    // Read from resources on every recomposition; the picker shows these strings and stores the
    // chosen string itself as insuranceCompany.
    val insuranceCompanys = context.resources.getStringArray(R.array.insurance_companies).toCollection(ArrayList())
    val year = Calendar.getInstance().get(Calendar.YEAR)
    // Runs from the current year down to 1970, so index 0 is the newest year; with current year Y
    // the list holds Y − 1969 entries.
    val yearsList = ArrayList((year downTo 1970).toList())
    // Display labels line up index for index with yearsList, so a picker index maps straight back
    // to a year.
    val yearsStringList = yearsList.map { stringResource(R.string.car_displacement, it.toString()) }

    // Term group "300" holds the terms shown under the insurance section
    val insuranceTerms = carInfo?.terms?.firstOrNull { it.division == "300" }

    // Only one of the two popups can be open at once, because each branch depends on the single
    // popupState value.
    if (popupState is PopupState.WheelBottomSheet) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        WheelPickerBottomSheet(
            popupState.title,
            popupState.itemList.map { it.title },
            popupState.selectedIndex,
            sheetState,
            { index ->
                scope.launch {
                    // Hiding runs in a coroutine so the sheet can animate out, and the popup state
                    // is cleared only after the hide finishes.
                    sheetState.hide()
                    viewModel.clearPopupState()
                }
                // The picked item's own action runs at once, not after the coroutine, so the field
                // changes before the sheet has finished closing.
                popupState.itemList[index].onClick()
            },
            { viewModel.clearPopupState() }
        )
    }
    // Confirming stores the picker's string as-is in date, and both buttons clear the popup state
    // so the picker goes away.
    if (popupState is PopupState.DatePicker) {
        ConnectedDatePicker(
            popupState.selectableDateRange,
            onClickConfirm = {
                date = it
                viewModel.clearPopupState()
            },
            onClickCancel = { viewModel.clearPopupState() }
        )
    }

    // The close action in the top bar only calls onClickClose; unsaved field state is not kept
    // anywhere else.
    Scaffold(topBar = {
        TopBar(
            title = stringResource(Screen.CarReg.titleResId),
            actions = listOf(ButtonState.Normal(R.drawable.conre_ic_close_black_nor, onClickClose)),
        )
    }) { contentPadding ->
        Box(
            Modifier
                .fillMaxSize()
                .background(BlackBoxColors.color03)
                .padding(contentPadding)
        ) {
            // The whole form scrolls as one column, with 20dp side margins.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(Modifier.height(24.dp))

                Text(
                    text = stringResource(R.string.car_manage_name, carInfo?.nickname ?: ""),
                    color = BlackBoxColors.color02,
                    style = MaterialTheme.typography.title2
                )

                Spacer(Modifier.height(8.dp))

                // The title is split into three parts so that only the fixed highlight phrase gets
                // a different color.
                val title = stringResource(R.string.car_reg_title_new)
                Text(
                    buildAnnotatedString {
                        // The phrase must appear in the resource string, because index and end are
                        // used directly as substring bounds.
                        val highlight = "차량 정보를 등록"
                        val index = title.indexOf(highlight)
                        val end = index + highlight.length
                        append(title.substring(0, index))
                        withStyle(SpanStyle(BlackBoxColors.color19)) {
                            append(title.substring(index, end))
                        }
                        append(title.substring(end))
                    },
                    color = BlackBoxColors.color02,
                    fontSize = MaterialTheme.typography.title2.fontSize,
                    maxLines = 2,
                    style = MaterialTheme.typography.title2
                )
                Spacer(Modifier.height(40.dp))
                HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color14)
                Spacer(Modifier.height(24.dp))
                Text(text = stringResource(R.string.model_name), color = BlackBoxColors.color02, style = MaterialTheme.typography.caption)
                Spacer(Modifier.height(8.dp))
                // The 15-character cap is applied by TextField through maxLength.
                TextField(inputText = name, maxLength = 15, placeholder = stringResource(R.string.model_name_hint), onTextChanged = {
                    name = it
                })
                Spacer(Modifier.height(32.dp))
                Text(text = stringResource(R.string.car_info_number), color = BlackBoxColors.color02, style = MaterialTheme.typography.caption)
                Spacer(Modifier.height(8.dp))
                // Edits only change carNumber; whether the plate is valid is checked again at the
                // next recomposition through isCarNumberInvalid.
                TextField(
                    inputText = carNumber,
                    helpText = stringResource(R.string.conre_reg_car_info_help),
                    placeholder = stringResource(R.string.conre_reg_car_info_placeholder),
                    onTextChanged = {
                        carNumber = it
                        isCarNumberInvalid = !Utils.isDelimiterCorrect(it)
                    })

                Spacer(Modifier.height(24.dp))
                Text(text = stringResource(R.string.car_year), color = BlackBoxColors.color02, style = MaterialTheme.typography.caption)
                Spacer(Modifier.height(16.dp))
                // The initial selection is the index of the current carYear in yearsList, which is
                // -1 when no year has been chosen yet.
                SelectableItem(modifier = Modifier.fillMaxWidth().height(48.dp), onClick = {
                    viewModel.showWheelBottomSheet(
                        context.getString(R.string.car_year),
                        yearsStringList,
                        yearsList.indexOfFirst { it.toString() == carYear }
                    ) { index -> carYear = yearsList[index].toString() }
                }) {
                    Text(text = carYear)
                }
                Spacer(Modifier.height(32.dp))
                Text(text = stringResource(R.string.car_info_driving_distance), color = BlackBoxColors.color02, style = MaterialTheme.typography.caption)
                Spacer(Modifier.height(8.dp))
                // Typed text is reduced to its digits before parsing, so any non-digit character
                // in the formatted display is ignored. An empty result becomes -1. With a stored
                // mileage of 12000, typing 11500 sets the alert and disables confirm, while 12000
                // or more clears it.
                TextField(
                    inputText = if (carMileage >= 0L) carMileage.formatDistance() else "",
                    isError = carMileageIsAlert,
                    helpText = if (carMileageIsAlert) stringResource(R.string.warning_driving_distance) else "",
                    maxLength = 7,
                    placeholder = "0",
                    options = KeyboardOptions(keyboardType = KeyboardType.Number),
                    onTextChanged = { value ->
                        val mileage = value.filter { it.isDigit() }.toLongOrNull() ?: -1L
                        carMileage = mileage
                        carMileageIsAlert = carInfo != null && mileage < carInfo.mileage
                    }
                )

                Spacer(Modifier.height(32.dp))
                Text(text = stringResource(R.string.car_info_oil_type), color = BlackBoxColors.color02, style = MaterialTheme.typography.caption)
                Spacer(Modifier.height(16.dp))
                // The five oil types are laid out two per row by chunked(2): GASOLINE/DIESEL,
                // LPG/EV, then HYBRID alone in the last row.
                Column(
                    modifier = Modifier.background(BlackBoxColors.color14, RoundedCornerShape(8.dp)).padding(start = 20.dp, top = 16.dp)
                ) {
                    oilTypes
                        .chunked(2).forEach { row ->
                            Row(verticalAlignment = Alignment.Top) {
                                row.forEach { type ->
                                    val index = oilTypes.indexOf(type)
                                    // An item is selected when it matches carOilType, so exactly
                                    // one radio shows as selected once a type is chosen; NONE
                                    // matches none of them.
                                    val selected = carOilType == oilTypes[index]
                                    // Each cell takes an equal weight share of its row, which
                                    // keeps the two columns aligned across rows.
                                    Box(Modifier.weight(1f)) {
                                        OilTypeItem(
                                            type = type,
                                            selected = selected,
                                            onClick = {
                                                if (!selected) carOilType = type
                                            })
                                    }
                                }
                            }
                            Spacer(Modifier.height(16.dp))
                        }
                }
                Spacer(Modifier.height(32.dp))
                Text(text = stringResource(R.string.insurance_info), color = BlackBoxColors.color02, style = MaterialTheme.typography.caption)
                Spacer(Modifier.height(16.dp))
                Row(verticalAlignment = Alignment.Top) {
                    // Uses the same wheel sheet as the year picker; the initial index is -1 while
                    // no insurer is chosen.
                    SelectableItem(modifier = Modifier.weight(1f).height(48.dp), onClick = {
                        viewModel.showWheelBottomSheet(
                            context.getString(R.string.insurance_info),
                            insuranceCompanys,
                            insuranceCompanys.indexOf(insuranceCompany)
                        ) { index -> insuranceCompany = insuranceCompanys[index] }
                    }) {
                        Text(text = insuranceCompany)
                    }
                    Spacer(Modifier.width(8.dp))
                    // The date picker's range comes from the view model through popupState, not
                    // from this screen.
                    SelectableItem(modifier = Modifier.weight(1f).height(48.dp), onClick = { viewModel.showDatePicker() }) {
                        Text(text = date)
                    }
                }

                // Remembered for the screen's whole lifetime and keyed by sub-term division code;
                // this map is what onClickConfirm receives.
                val termsState = remember { mutableStateMapOf<String, Boolean>() }
                // Only the not yet agreed "301"/"302" terms need agreement here
                val requiredTerms = insuranceTerms?.subTerms?.filter {
                    // A sub-term is kept only if its code is 301 or 302 and it is not yet agreed.
                    when (it.division) {
                        "301", "302" -> true
                        else -> false
                    } && !it.isTermsAgree
                } ?: emptyList()
                // Re-run whenever the required list changes, marking each required code as not
                // agreed; keys that were already in the map are never removed.
                LaunchedEffect(requiredTerms) {
                    requiredTerms.forEach { termsState[it.division] = false }
                }
                // all on an empty map is true, so the "agree to all" state reads as checked before
                // the effect has added any keys.
                val allAgreed = termsState.all { it.value }
                // The agreement block appears only when the 300 group exists and at least one
                // sub-term still needs agreement.
                if (insuranceTerms != null && requiredTerms.isNotEmpty()) {
                    Spacer(Modifier.height(32.dp))
                    // onCheckAllTerms copies the keys into a list before writing, so it never
                    // changes the map while iterating its live key view.
                    TermsAgreeItem(
                        insuranceTerms,
                        allAgreed,
                        requiredTerms,
                        termsState,
                        onClickTermsDetail = onClickTerm,
                        onCheckAllTerms = { checked -> termsState.keys.toList().forEach { termsState[it] = checked } },
                        onTermChecked = { code, checked -> termsState[code] = checked },
                    )
                }

                Spacer(Modifier.height(40.dp))
                // The button is gated only by enabled; a bad plate number is caught after the tap
                // instead of disabling the button.
                primaryButton(stringResource(R.string.confirm), modifier = Modifier.fillMaxWidth(), enabled = enabled, onClick = {
                    if (isCarNumberInvalid) {
                        // The toast reuses the plate field's help text as the error message.
                        viewModel.showToast(context.getString(R.string.conre_reg_car_info_help))
                    } else {
                        // The term map is passed whether or not every term was agreed; deciding
                        // what to do with it is left to the caller.
                        onClickConfirm(
                            viewModel.makeCarInfo(carInfo, name, carNumber, carYear, carMileage, carOilType, insuranceCompany, date),
                            termsState
                        )
                    }
                })
                Spacer(Modifier.height(16.dp))

            }
        }
    }
}

/**
 * A rounded, bordered, tappable row showing caller content with a down-arrow at its end, used here
 * for the year and insurer pickers and the date field.
 */
@Composable
fun SelectableItem(modifier: Modifier, onClick: () -> Unit, content: @Composable () -> Unit) {
    // The caller's modifier is applied first, then border, background and clip, so the ripple from
    // clickable stays inside the rounded corners. Padding comes after clickable, so the whole
    // padded area responds to taps.
    Row(
        modifier = Modifier.then(modifier).border(1.dp, BlackBoxColors.color12, RoundedCornerShape(8.dp)).background(
            BlackBoxColors.color03, shape = RoundedCornerShape(8.dp)
        ).clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        content()
        // The weighted spacer pushes the arrow icon to the far end whatever the content's width.
        Spacer(Modifier.weight(1f))
        EventIconImage(R.drawable.conre_ic_arrow_small_down_nor)
    }
}

/**
 * One radio-style oil type option; it holds no selection state of its own and only reports taps
 * through onClick.
 */
@Composable
fun OilTypeItem(type: OilType, selected: Boolean, onClick: () -> Unit) {
    // indication = null removes the tap ripple, so only the radio icon change shows a tap.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The icon is chosen only from the selected flag passed in by the caller.
        EventIconImage(if (selected) R.drawable.conre_selection_radio_sel else R.drawable.conre_selection_radio_nor)
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(type.getLabelRes()),
            color = BlackBoxColors.color02,
            style = MaterialTheme.typography.title2_2
        )
    }
}

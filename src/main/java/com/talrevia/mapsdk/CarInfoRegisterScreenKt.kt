/*
 * Renders a car-number registration screen that also asks for consent to sub-terms not yet agreed,
 * then reports the number and the consent choices upward. CarInfoRegisterScreen reads terms data
 * from TermsViewModel's state and picks the division "300" term group. It keeps the typed number,
 * its validity and a division-keyed map of checkbox states in remembered Compose state.
 * TermsAgreeItem draws the group header and one SubTermsItem per visible sub-term, and sends every
 * change back through callbacks, so the screen owns the map. On confirm, the screen validates the
 * number, may show a toast through the view model, then calls onRequestUpdateTerms.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R

/**
 * showCloseButton selects between two confirm flows and also forces the group checkbox to show as
 * checked. vehicleNumberChanged only picks which toast the close-button flow shows.
 */
@Composable
fun CarInfoRegisterScreen(
    viewModel: TermsViewModel,
    showCloseButton: Boolean,
    vehicleNumberChanged: Boolean,
    onClickTermsDetail: (String, String) -> Unit,
    onClose: () -> Unit = {},
    onRequestUpdateTerms: (String, Map<String, Boolean>) -> Unit
) {
    val context = LocalContext.current
    val termsUiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Any state other than UiState.Success gives null, so the terms group, the visible terms and
    // the initial car number all fall back to empty values.
    val termsInfo = (termsUiState as? UiState.Success)?.data

    val necessaryTermsListObject = termsInfo?.termsList?.firstOrNull { it.division == "300" }
    // remember has no key, so the number is seeded from termsInfo only on first composition; data
    // that arrives later does not replace what is shown.
    var carNumber by remember { mutableStateOf(termsInfo?.carNumber ?: "") }
    var isWrongCarNumber by remember { mutableStateOf(false) }

    // all() on an empty subTerms list is true, so a group without sub-terms counts as fully agreed
    // and its section is hidden.
    val allAgreeCheck = necessaryTermsListObject?.subTerms?.all { it.isTermsAgree } ?: false
    // Only divisions "301" and "302" that are still unagreed are offered; for example, if "301" is
    // already agreed, only "302" appears.
    val visibleTerms =
        necessaryTermsListObject?.let { terms ->
            terms.subTerms.filter { it.division == "301" || it.division == "302" }
                .filterNot { it.isTermsAgree }
        } ?: emptyList()

    // --- 개별 terms 동의 상태
    val agreeTermsCheckState = remember { mutableStateMapOf<String, Boolean>() }

    // if visibleTerms changes, initialize check states (false)
    LaunchedEffect(visibleTerms) {
        // Only the divisions now visible are reset. Keys from earlier lists stay in the map and
        // still count in agreeAllCheckBox and onCheckAllTerms. The effect runs after composition,
        // so the first frame reads missing keys as false.
        visibleTerms.forEach { term ->
            agreeTermsCheckState[term.division] = false
        }
    }

    // && binds tighter than ||. With the map {301=true, 302=false} the map part is false, so the
    // box is checked only if allAgreeCheck or showCloseButton is true.
    val agreeAllCheckBox =
        (agreeTermsCheckState.isNotEmpty() && agreeTermsCheckState.all { it.value } || allAgreeCheck || showCloseButton)

    // Check state is keyed by division but the request is keyed by id; a term with no
    // entry yet is sent as false.
    val requestUpdateTerms = {
        // send current carNumber and for each visible term send whether agreed (key = term.id)
        val agreeTermIsMap = visibleTerms.associate { term ->
            term.id to (agreeTermsCheckState[term.division] ?: false)
        }
        onRequestUpdateTerms(carNumber, agreeTermIsMap)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            // isPressed picks the close icon variant: the "_sel" drawable while pressed and "_nor"
            // otherwise.
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed by interactionSource.collectIsPressedAsState()
            if (showCloseButton) {
                drawableImageButton(
                    id = if (isPressed) R.drawable.conre_ic_close_black_sel else R.drawable.conre_ic_close_black_nor,
                    onClick = onClose
                )
            } else {
                // Keeps the header the same 48dp height when there is no close button, so the
                // content below does not shift between the two modes.
                Spacer(modifier = Modifier.size(48.dp))
            }
        }
        Column(
            modifier = Modifier.padding(
                start = 20.dp,
                end = 20.dp,
                bottom = 16.dp
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(R.string.reg_car_info),
                color = BlackBoxColors.color13,
                style = MaterialTheme.typography.title2_1
            )
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(R.string.conre_reg_car_info_desc),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title4_1
            )
            HorizontalDivider(
                modifier = Modifier.padding(top = 40.dp, bottom = 20.dp),
                thickness = 1.dp,
                color = BlackBoxColors.color11
            )
            Text(
                stringResource(R.string.conre_reg_car_info_message),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title2_2
            )
            // An empty field is never marked as an error. Only non-empty text that fails
            // matchesAnyPattern sets isWrongCarNumber, and both flows below rely on this.
            TextField(
                modifier = Modifier.padding(top = 8.dp, bottom = 20.dp),
                inputText = carNumber,
                placeholder = stringResource(id = R.string.conre_reg_car_info_placeholder),
                helpText = stringResource(id = R.string.conre_reg_car_info_help),
                isError = isWrongCarNumber,
                onTextChanged = { text ->
                    carNumber = text
                    isWrongCarNumber =
                        !Utils.isEmptyText(text) && !text.matchesAnyPattern()
                }
            )
            // 이용 약관
            if (!allAgreeCheck && necessaryTermsListObject != null) {
                // The group checkbox toggles only keys already in the map. A single toggle stores
                // under the division passed back by TermsAgreeItem, even though the lambda
                // parameter is named termId.
                TermsAgreeItem(
                    termList = necessaryTermsListObject,
                    allAgreeCheck = agreeAllCheckBox,
                    visibleTerms = visibleTerms,
                    agreeTermsCheckState = agreeTermsCheckState,
                    onClickTermsDetail = onClickTermsDetail,
                    onCheckAllTerms = { allChecked ->
                        agreeTermsCheckState.keys.forEach { key -> agreeTermsCheckState[key] = allChecked }
                    },
                    onTermChecked = { termId, checked -> agreeTermsCheckState[termId] = checked }
                )
            }
            // weight(1f) gives this spacer the inner column's leftover height, which pushes the
            // confirm button to the bottom.
            Spacer(Modifier.weight(1f))
            primaryButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.confirm),
                onClick = {
                    if (!showCloseButton) {
                        // In the flow without a close button, an empty number is not an error: the
                        // request goes out with an empty string and the current consent map.
                        if (Utils.isEmptyText(carNumber)) {
                            requestUpdateTerms()
                        } else if (!isWrongCarNumber) {
                            // The toast appears only when there are unagreed terms and every entry
                            // in the map is checked. The request is sent whether or not the toast
                            // shows.
                            if (!allAgreeCheck) {
                                if (agreeAllCheckBox) {
                                    viewModel.showToast(context.getString(R.string.check_vehicle_term))
                                }
                            }
                            requestUpdateTerms()
                        } else {
                            // An invalid non-empty number shows a toast, and no request is made.
                            viewModel.showToast(context.getString(R.string.wrong_vehicle_number))
                        }
                    } else {
                        // With the close button shown, the number is required: empty and invalid
                        // input both get the wrong-number toast and no request.
                        if (Utils.isEmptyText(carNumber) || isWrongCarNumber) {
                            viewModel.showToast(context.getString(R.string.wrong_vehicle_number))
                        } else {
                            // A valid number always produces one of two toasts before the request,
                            // chosen by vehicleNumberChanged.
                            if(vehicleNumberChanged)
                                viewModel.showToast(context.getString(R.string.vehicle_number_changed))
                            else
                                viewModel.showToast(context.getString(R.string.check_vehicle_term))
                            requestUpdateTerms()
                        }
                    }
                }
            )
        }
    }
}

@Preview
@Composable
fun RegisterPhoneScreenPreview() {
    // Uses the close-button flow. viewModel() builds TermsViewModel through the default factory.
    CarInfoRegisterScreen(
        viewModel<TermsViewModel>(),
        true,
        false,
        onClickTermsDetail = { _, _ -> },
        onClose = {},
        onRequestUpdateTerms = { _, _ -> }
    )
}

/**
 * Stateless: check states come in through agreeTermsCheckState and go out through onCheckAllTerms
 * and onTermChecked, both keyed by division.
 */
@Composable
internal fun TermsAgreeItem(
    termList: TermsInfo.Terms,
    allAgreeCheck: Boolean,
    visibleTerms: List<SubTermsInfo>,
    agreeTermsCheckState: Map<String, Boolean>,
    onClickTermsDetail: (String, String) -> Unit,
    onCheckAllTerms: (Boolean) -> Unit,
    onTermChecked: (String, Boolean) -> Unit
) {
    // Division "500" gets no prefix and "450" is always labelled necessary. Any other division
    // uses isNecessary, and every non-empty prefix ends with a space.
    val necessity: String = when (termList.division) {
        "500" -> ""
        "450" -> stringResource(id = R.string.conre_necessary) + " "
        else -> stringResource(id = if (termList.isNecessary) R.string.conre_necessary else R.string.conre_optional) + " "
    }
    // For "500", "%s" leaves only the title. Otherwise the conre_agree_to resource is used as the
    // format, with the prefixed title as its single argument; for example, a necessary "300" group
    // passes "<necessary> <title>".
    val termsTitle =
        String.format(
            if (termList.division == "500") "%s" else stringResource(R.string.conre_agree_to),
            "$necessity${termList.title}"
        )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // checked comes from the caller's combined flag, not from this group's own agreement
            // state.
            LabeledCheckbox(
                label = termsTitle,
                modifier = Modifier.padding(end = 8.dp),
                checked = allAgreeCheck,
                onCheckedChange = { isChecked ->
                    onCheckAllTerms(isChecked)
                }
            )
            val interactionSource = remember { MutableInteractionSource() }
            // Uses indication = null, so the link shows no ripple. It opens the group's title and
            // url.
            Text(
                stringResource(R.string.conre_show),
                modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onClickTermsDetail(termList.title, termList.url) }
                ),
                color = BlackBoxColors.color15,
                textDecoration = TextDecoration.Underline,
                style = MaterialTheme.typography.body2_2
            )
        }
        Spacer(Modifier.height(13.dp))

        // A division missing from the map shows as unchecked, which covers the frame before the
        // reset effect runs.
        visibleTerms.forEach { terms ->
            val checked = agreeTermsCheckState[terms.division] ?: false
            SubTermsItem(
                subTermsInfo = terms,
                isChecked = checked,
                onCheckedChange = { isChecked ->
                    onTermChecked(terms.division, isChecked)
                }
            )
        }
    }
}

/*
 * Builds the serial-number entry screen and holds the small callbacks it wires into its fields.
 * BarcodeInputContent lays out a top bar, a guide title, a card with the ctn row and the open-code
 * row, guide notes and an OK button. All of these read state hoisted in InputBarcodeActivity. Each
 * field writes its edits back through an updater object, and the button hands both states to
 * SubmitAction, which checks them and calls openBarcode.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * Writes each edit of the ctn field into its hoisted state, in the same way CodeInputUpdater does
 * for the code field.
 */
class NameInputUpdater(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { state.value = value }
}

/**
 * ctn.value and code.value are read during composition, so each keystroke recomposes the rows. The
 * OK button is enabled only while actionEnabled, which comes from viewModel.e0().
 */
@Composable
internal fun BarcodeInputContent(
    activity: InputBarcodeActivity,
    ctn: MutableState<String>,
    code: MutableState<String>,
    actionEnabled: Boolean
) {
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        TopBarCompact(
            title = activity.getString(R.string.serial_number_input),
            onClose = CloseAction(activity)
        )
        ScreenBody(
            innerModifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 31.dp)
        ) { innerModifier ->
            SectionTitle(
                top = 0.dp,
                title = activity.getString(R.string.serial_input_title_guide)
            )
            Spacer(modifier = Modifier.height(31.dp))
            SectionCard(title = activity.getString(R.string.serial_input)) {
                CtnInputRow(value = ctn.value, onChange = NameInputUpdater(ctn))
                Spacer(modifier = Modifier.height(10.dp))
                XxDivider()
                Spacer(modifier = Modifier.height(10.dp))
                CodeInputRow(value = code.value, onChange = CodeInputUpdater(code))
            }
            Spacer(modifier = Modifier.height(24.dp))
            GuideNotes(notes = listOf(
                activity.getString(R.string.serial_input_guide_note_1),
                activity.getString(R.string.serial_input_guide_note_2)
            ))
            Spacer(modifier = Modifier.height(40.dp))
            // SubmitAction receives the state objects rather than their values, so it reads the
            // latest text at the moment of the click.
            PrimaryCompactButton(
                text = activity.getString(R.string.ok),
                enabled = actionEnabled,
                onClick = SubmitAction(activity, ctn, code)
            )
        }
    }
}

/**
 * NumberPassword gives a numeric keypad with masked input, and the keyboard shows a Done action.
 */
@Composable
private fun CodeInputRow(value: String, onChange: CodeInputUpdater) = FieldRow(
    modifier = Modifier.fillMaxWidth().padding(start = 27.dp, end = 7.dp),
    labelText = stringResource(R.string.open_code),
    value = value,
    onValueChange = onChange,
    keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.NumberPassword,
        imeAction = ImeAction.Done
    )
)

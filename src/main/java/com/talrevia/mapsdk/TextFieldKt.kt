/*
 * Two Compose text inputs that keep a local TextFieldValue in remembered state, seeded from
 * inputText with the cursor at its end, report every edit through onTextChanged, and overwrite the
 * local text whenever the caller passes a new inputText. AppReviewTextField is a bordered
 * multi-line box with a placeholder and a live length counter that requests focus on first show.
 * TextField is a single-line underlined field that either appends a "km" label and rebuilds each
 * edit through extractDigits, or shows a clear icon while focused and non-empty. Both rely on the
 * caller feeding the reported string back as inputText, as the previews do, because placeholder
 * visibility and several colors read inputText rather than the local state.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay

@Composable
fun AppReviewTextField(
    inputText: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    maxLength: Int = 200,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    onTextChanged: (String) -> Unit,
) {
    // Seeded only on first composition: inputText goes through Utils.truncate with maxLength and
    // the cursor is placed at its end, so "hello" starts with selection 5..5; later inputText
    // values arrive through the LaunchedEffect below, not through this initializer.
    val textField =
        remember {
            mutableStateOf(
                Utils.truncate(inputText, maxLength).run {
                    TextFieldValue(this, TextRange(this.length))
                },
            )
        }
    val focusRequester = remember { FocusRequester() }

    // Request focus shortly after the field is first shown
    LaunchedEffect(Unit) {
        // requestFocus needs the requester to be attached through the focusRequester modifier on
        // the Column below, and the short delay lets the first layout finish before the request is
        // made.
        delay(100L)
        focusRequester.requestFocus()
    }

    // Keyed on inputText, so it reruns whenever the caller passes a different string; copy keeps
    // the current selection, and the text set here does not go through Utils.truncate the way the
    // initializer and onValueChange do.
    LaunchedEffect(inputText) {
        textField.value = textField.value.copy(text = inputText)
    }

    // The border comes before padding, so the 12 dp inset sits inside the rounded outline.
    Column(
        modifier =
            modifier
                .border(1.dp, BlackBoxColors.color12, RoundedCornerShape(8.dp))
                .padding(12.dp)
                .focusRequester(focusRequester),
    ) {
        // weight with fill = false lets the input area grow up to its content height while the
        // spacer and counter below keep their space.
        Box(
            modifier =
                Modifier
                    .weight(1f, fill = false)
                    .padding(horizontal = 4.dp),
        ) {
            // The placeholder is drawn under the field in the same Box, and only when a
            // placeholder is given and the caller's inputText is empty; the local state is not
            // checked here.
            if (!Utils.isEmpty(placeholder) && inputText.isEmpty()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = placeholder,
                    textAlign = TextAlign.Start,
                    color = BlackBoxColors.color12,
                    style = MaterialTheme.typography.title2_2,
                )
            }
            // Every change, including selection-only ones, is filtered through removeMatches and
            // then Utils.truncate to maxLength, and the selection is rebuilt at the end of the
            // result, so the cursor always snaps back to the end of the text.
            BasicTextField(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 110.dp),
                value = textField.value,
                onValueChange = {
                    val newInput = Utils.truncate(it.text.removeMatches(), maxLength)
                    it.copy(
                        text = newInput,
                        selection = TextRange(newInput.length),
                    ).apply {
                        // The caller is notified before local state is updated, and both receive
                        // the same filtered string.
                        onTextChanged(text)
                        textField.value = this
                    }
                },
                textStyle =
                    MaterialTheme.typography.title2_2.copy(
                        color = BlackBoxColors.color18,
                        textAlign = TextAlign.Start,
                    ),
                keyboardOptions = options,
                keyboardActions = actions,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // The counter reads the local state, not inputText, so typing "abc" with the default
            // limit shows "3/200" on the same frame.
            Text(
                text = "${textField.value.text.length}/$maxLength",
                style = MaterialTheme.typography.bottomTab,
                color = BlackBoxColors.color13,
            )
        }
    }
}

@Preview
@Composable
private fun AppReviewTextFieldPreview() {
    Column(
        modifier =
            Modifier
                .background(BlackBoxColors.color25)
                .padding(20.dp),
    ) {
        // Holds the text for the preview and passes each reported string back as inputText, as a
        // real caller must.
        val value = remember { mutableStateOf("") }
        AppReviewTextField(
            inputText = value.value,
            modifier = Modifier.width(320.dp),
            placeholder = "Placeholder",
            onTextChanged = {
                value.value = it
            },
        )
    }
}

/**
 * Single-line field whose showUnit flag switches between numeric entry with a "km" suffix and free
 * text with a clear icon; isError only affects colors once inputText is non-empty.
 */
@Composable
fun TextField(
    modifier: Modifier = Modifier,
    inputText: String = "",
    maxLength: Int = 20,
    placeholder: String = "",
    helpText: String = "",
    showUnit: Boolean = false,
    options: KeyboardOptions =
        KeyboardOptions(
            imeAction = ImeAction.Done,
        ),
    actions: KeyboardActions = KeyboardActions.Default,
    isError: Boolean = false,
    onTextChanged: (String) -> Unit,
) {
    // Same seeding as AppReviewTextField: truncated to maxLength, which defaults to 20 here, with
    // the cursor at the end.
    val textField =
        remember {
            mutableStateOf(
                Utils.truncate(inputText, maxLength).run {
                    TextFieldValue(this, TextRange(this.length))
                },
            )
        }

    // Set by onFocusChanged on the outer Box and used only to decide whether the clear icon is
    // shown.
    val isFocused = remember { mutableStateOf(false) }
    // Shared with the clear icon's clickable, so isDeletePressed is true while the icon is held
    // down and the selected drawable is shown.
    val interactionSource = remember { MutableInteractionSource() }
    val isDeletePressed = interactionSource.collectIsPressedAsState()

    // In unit mode the value is rebuilt with the cursor at the end, so "12" gives selection 2..2;
    // otherwise copy keeps whatever selection the field already had.
    LaunchedEffect(inputText) {
        textField.value =
            if (showUnit) {
                TextFieldValue(inputText, TextRange(inputText.length))
            } else {
                textField.value.copy(text = inputText)
            }
    }

    // onFocusChanged on the enclosing Box reports the focus state of the BasicTextField inside it.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier =
            modifier
                .focusRequester(FocusRequester())
                .onFocusChanged { isFocused.value = it.isFocused },
    ) {
        Column {
            Row(
                modifier =
                    Modifier
                        .drawBehind {
                            // Bottom underline whose color reflects the empty / error state
                            val strokeWidth = 1.dp.toPx()
                            // The line's center is raised by half the stroke so the whole stroke
                            // stays inside the row; with a 48 px row and a 3 px stroke, it is
                            // drawn at 46.5 px.
                            val y = size.height - strokeWidth / 2
                            val lineColor =
                                when {
                                    // Checked first, so an empty inputText always gets color12
                                    // even when isError is true; a non-empty one gets color24 on
                                    // error and color19 otherwise.
                                    Utils.isEmpty(inputText) -> BlackBoxColors.color12
                                    isError -> BlackBoxColors.color24
                                    else -> BlackBoxColors.color19
                                }
                            drawLine(
                                lineColor,
                                Offset(0f, y),
                                Offset(size.width, y),
                                strokeWidth,
                            )
                        }.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // weight(1f) gives the input the width left over after the "km" label or the clear
                // icon.
                Box(
                    modifier =
                        Modifier
                            .padding(top = 12.dp, end = 8.dp, bottom = 12.dp)
                            .weight(1f),
                ) {
                    // End-aligned in unit mode so the placeholder lines up with the right-aligned
                    // number text.
                    if (!Utils.isEmpty(placeholder) && inputText.isEmpty()) {
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = placeholder,
                            textAlign = if (showUnit) TextAlign.End else TextAlign.Start,
                            color = BlackBoxColors.color12,
                            style = MaterialTheme.typography.title2_2,
                        )
                    }
                    BasicTextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = textField.value,
                        onValueChange = {
                            val newInput = it.text
                            var input = it
                            if (showUnit) {
                                // Numeric input limited to maxLength
                                val numOnly = newInput.extractDigits(maxLength)
                                // Unit mode always replaces the text with the extractDigits result
                                // for maxLength and puts the cursor at its end, built from the
                                // previous value rather than the incoming one.
                                input =
                                    textField.value.copy(
                                        text = numOnly,
                                        selection = TextRange(numOnly.length),
                                    )
                            } else {
                                // Reject input beyond maxLength, keeping the previous value
                                if (newInput.length > maxLength) {
                                    // An edit longer than maxLength is dropped and the previous
                                    // text and selection are kept; with maxLength 20, typing a
                                    // 21st character leaves the 20-character text, and
                                    // onTextChanged still reports that unchanged text.
                                    input = textField.value.copy(selection = textField.value.selection)
                                }
                            }
                            onTextChanged(input.text)
                            textField.value = input
                        },
                        textStyle =
                            MaterialTheme.typography.title2_2.copy(
                                color = BlackBoxColors.color18,
                                textAlign = if (showUnit) TextAlign.End else TextAlign.Start,
                            ),
                        keyboardOptions = options,
                        keyboardActions = actions,
                        maxLines = 1,
                    )
                }
                // The unit label is fixed text and appears only in unit mode.
                if (showUnit) {
                    Text(
                        modifier =
                            Modifier.padding(
                                end = 16.dp,
                            ),
                        text = "km",
                        style = MaterialTheme.typography.title2_2,
                        color = BlackBoxColors.color19,
                    )
                }
                // The clear icon needs free-text mode, non-empty caller text and focus on the
                // field, all three at once.
                if (!showUnit && !Utils.isEmpty(inputText) && isFocused.value) {
                    Image(
                        painter =
                            BitmapPainter(
                                ImageBitmap.imageResource(
                                    id =
                                        if (isDeletePressed.value) {
                                            R.drawable.conre_ic_close_filled_sel
                                        } else {
                                            R.drawable.conre_ic_close_filled_nor
                                        },
                                ),
                            ),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .padding(end = 16.dp)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                ) {
                                    // Only the caller is told; the local field empties once the
                                    // caller passes "" back as inputText and the LaunchedEffect
                                    // above runs.
                                    onTextChanged("")
                                },
                    )
                }
            }
            if (!Utils.isEmpty(helpText)) {
                Text(
                    text = helpText,
                    textAlign = TextAlign.End,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                    color =
                        when {
                            // Error color applies only when inputText is non-empty and isError is
                            // set, matching the underline's rule that an empty field never shows
                            // an error.
                            !Utils.isEmpty(inputText) && isError -> BlackBoxColors.color24
                            else -> BlackBoxColors.color16
                        },
                    style = MaterialTheme.typography.caption1_2,
                )
            }
        }
    }
}

@Preview
@Composable
private fun TextFieldPreview() {
    Column(
        modifier =
            Modifier
                .background(BlackBoxColors.color25)
                .padding(20.dp),
    ) {
        val text = remember { mutableStateOf("") }
        val confirmText = "right word"
        // isError is true for any text other than confirmText, including the empty start, but the
        // field shows no error color until something is typed.
        val isError = text.value != confirmText

        TextField(
            modifier = Modifier.width(320.dp),
            inputText = text.value,
            placeholder = "Placeholder",
            helpText = "HELP TEXTTEXT",
            onTextChanged = {
                text.value = it
            },
            isError = isError,
        )
    }
}

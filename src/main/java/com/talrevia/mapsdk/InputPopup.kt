/*
 * Keeps the typed text in remembered state, starting from inputText cut to maxInputLength, and
 * clips each edit to the same limit before storing it. The dialog stacks the message, the optional
 * sub message, the bordered input row with its hint and unit, and the optional legal line, then
 * popupButtonRow. Only the positive callback receives the current text. Back presses and taps
 * outside are ignored.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A popup that asks for one line of text: a message, an optional sub message, the input field
 * (starting from inputText, cut at maxInputLength characters, with an optional unit after it) and,
 * when isLegalVisible, a legal line whose underlined part runs onLegalClick. The positive button hands the
 * entered text over. Like CommonPopup, it closes only through its buttons.
 */
@Composable
fun InputPopup(
    message: String,
    subMessage: String? = null,
    inputText: String = "",
    editHint: String = "",
    unitText: String? = null,
    maxInputLength: Int = Int.MAX_VALUE,
    isLegalVisible: Boolean = false,
    legalText: String = "",
    legalUnderlineText: String = "",
    legalTextColor: Color = BlackBoxColors.color16,
    onLegalClick: () -> Unit = {},
    positiveText: String,
    negativeText: String,
    onPositiveClick: (String) -> Unit,
    onNegativeClick: () -> Unit,
) {
    // remember has no key, so a new inputText after the first composition does not reset the
    // field; e.g. inputText "abcdef" with maxInputLength 4 starts the field as "abcd".
    var text by remember { mutableStateOf(inputText.take(maxInputLength)) }
    // onDismissRequest does nothing and both dismiss flags are off, so the caller must stop
    // showing the popup from its button callbacks.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BlackBoxColors.color25, RoundedCornerShape(radius8))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = message,
                    style = MaterialTheme.typography.title2,
                    color = BlackBoxColors.color18,
                    textAlign = TextAlign.Center
                )
                // A null sub message leaves out both the text and its 8 dp gap; an empty string
                // still shows the gap.
                if (subMessage != null) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = subMessage,
                        style = MaterialTheme.typography.caption1_2,
                        color = BlackBoxColors.color15,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .border(1.dp, BlackBoxColors.color12, RoundedCornerShape(radius8))
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The Box takes the width left beside the unit text, and the hint is drawn
                    // under the text field in the same box, visible only while the text is empty.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                        if (text.isEmpty()) {
                            Text(text = editHint, style = MaterialTheme.typography.body2_2, color = BlackBoxColors.color13)
                        }
                        // onValueChange clips with take, so a paste past the limit keeps its first
                        // maxInputLength characters instead of being rejected; e.g. with limit 3,
                        // pasting "12345" gives "123".
                        BasicTextField(
                            value = text,
                            onValueChange = { text = it.take(maxInputLength) },
                            singleLine = true,
                            textStyle = MaterialTheme.typography.body2_2.copy(color = BlackBoxColors.color18),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    // Without unitText the field runs to the row's end padding.
                    if (unitText != null) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = unitText, style = MaterialTheme.typography.body2_2, color = BlackBoxColors.color19)
                    }
                }
                // isLegalVisible controls the whole line; when it is false, legalText and
                // onLegalClick are not used.
                if (isLegalVisible) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = buildAnnotatedString {
                            append(legalText)
                            // The space and the underlined part are added only when
                            // legalUnderlineText is set; the click covers the whole legal line,
                            // not just the underlined words.
                            if (legalUnderlineText.isNotEmpty()) {
                                append(" ")
                                withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                                    append(legalUnderlineText)
                                }
                            }
                        },
                        modifier = Modifier.clickable(onClick = onLegalClick),
                        style = MaterialTheme.typography.caption1_2,
                        color = legalTextColor
                    )
                }
            }
            // The lambda reads text when it is clicked, so onPositiveClick gets the latest edit,
            // which may be empty.
            popupButtonRow(negativeText, positiveText, onNegativeClick, { onPositiveClick(text) })
        }
    }
}

/*
 * Draws the app's modal message popup in Compose. The String overload wraps the message in a plain
 * AnnotatedString and hands everything to the AnnotatedString overload. That overload builds a
 * Dialog with a centred text column for the title, message and sub message, then a button area
 * chosen by whether negativeText is given.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The app's message popup: an optional title, message and sub message over one or two buttons.
 * With a negativeText the buttons sit side by side (negative on the start side); without one the
 * positive button takes the full width. Back and outside taps don't close it: the screen's popup
 * state goes away only through the button callbacks.
 */
@Composable
fun CommonPopup(
    title: String? = null,
    message: String? = null,
    subMessage: String? = null,
    positiveText: String,
    negativeText: String? = null,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit = {},
) {
    // This resolves to the overload below because message is now an AnnotatedString?, and a null
    // message stays null rather than becoming empty text.
    CommonPopup(
        title = title,
        message = message?.let { AnnotatedString(it) },
        subMessage = subMessage,
        positiveText = positiveText,
        negativeText = negativeText,
        onPositiveClick = onPositiveClick,
        onNegativeClick = onNegativeClick
    )
}

/**
 * The same popup with a styled message, e.g. one with highlighted numbers.
 */
@Composable
fun CommonPopup(
    title: String? = null,
    message: AnnotatedString?,
    subMessage: String? = null,
    positiveText: String,
    negativeText: String? = null,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit = {},
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // The outer column carries the rounded background, so the text block and the buttons share
        // one card.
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
                if (title != null) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.title3,
                        color = BlackBoxColors.color18,
                        textAlign = TextAlign.Center
                    )
                }
                // The 8dp gap goes in only when both a title and a message exist, so a popup with
                // just one of them starts with no gap.
                if (title != null && message != null) Spacer(modifier = Modifier.height(8.dp))
                if (message != null) {
                    Text(
                        text = message,
                        style = MaterialTheme.typography.body2_2,
                        color = BlackBoxColors.color16,
                        textAlign = TextAlign.Center
                    )
                }
                if (subMessage != null) {
                    // The sub message always gets its 8dp gap, even when there is no title or
                    // message above it.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = subMessage,
                        style = MaterialTheme.typography.caption1_2,
                        color = BlackBoxColors.color15,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // For example, CommonPopup(message = "Delete?", positiveText = "OK", negativeText =
            // "Cancel", ...) gives the two-button row, while leaving negativeText null gives one
            // wide button and onNegativeClick is never used.
            if (negativeText != null) {
                popupButtonRow(negativeText, positiveText, onNegativeClick, onPositiveClick)
            } else {
                // The single button is always enabled and uses color19, the same colour
                // SmallButton fills with.
                popupLargeButton(
                    text = positiveText,
                    enabled = true,
                    normalColor = BlackBoxColors.color19,
                    onClick = onPositiveClick
                )
            }
        }
    }
}


/*
 * A Compose dialog that collects a recommender code and, optionally, a terms-agree flag, and holds
 * both as local state for as long as the popup stays in composition. The popup only reports what
 * the user did: confirm hands the current text and checkbox state to onRequestRegister, cancel
 * calls onCancel, and the caller decides when to stop showing it. Confirm is enabled whatever was
 * typed, so an empty code reaches the caller too.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Asks for a recommender code. When [isOfficialCheckBox], the terms the code needs are shown
 * ([officialCheckBoxLabel], tapping opens them) with an agree checkbox ([checkBoxLabel]); its state
 * goes to [onRequestRegister] with the code. Like CommonPopup, it closes only through its buttons.
 */
@Composable
fun RecommenderCodePopup(
    title: String,
    recommenderCodeTitle: String,
    recommenderCodeDescription: String,
    checkBoxLabel: String,
    officialCheckBoxColor: Color,
    confirmLabel: String,
    cancelLabel: String,
    onClickTerms: () -> Unit,
    onRequestRegister: (recommenderCode: String, isChecked: Boolean) -> Unit,
    onCancel: () -> Unit,
    isOfficialCheckBox: Boolean,
    officialCheckBoxLabel: String,
) {
    // Starts empty each time the popup enters composition and survives recomposition; it is not
    // trimmed or checked, so " AB12 " reaches onRequestRegister with its spaces.
    var code by remember { mutableStateOf("") }
    // Without isOfficialCheckBox nothing can set this, so onRequestRegister always gets false.
    var isChecked by remember { mutableStateOf(false) }
    // Back presses and outside taps do nothing, because onDismissRequest is empty and both dismiss
    // flags are off.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // The outer column carries the rounded background, so the padded content and the button
        // row share one card.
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
                Text(text = title, style = MaterialTheme.typography.title3, color = BlackBoxColors.color18, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(16.dp))
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    label = { Text(recommenderCodeTitle) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = recommenderCodeDescription, style = MaterialTheme.typography.caption1_2, color = BlackBoxColors.color15)
                if (isOfficialCheckBox) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // The whole row toggles the flag, so tapping the label flips the box as well.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { isChecked = !isChecked },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(checked = isChecked, onCheckedChange = { isChecked = it })
                        Text(text = checkBoxLabel, style = MaterialTheme.typography.body2_2, color = BlackBoxColors.color18)
                    }
                    // Opening the terms does not tick the box; agreement comes only from the
                    // checkbox row.
                    Text(
                        text = officialCheckBoxLabel,
                        style = MaterialTheme.typography.body2_2.copy(textDecoration = TextDecoration.Underline),
                        color = officialCheckBoxColor,
                        modifier = Modifier.clickable(onClick = onClickTerms)
                    )
                }
            }
            // Confirm reads code and isChecked at tap time, so it sends whatever is on screen at
            // that moment.
            popupButtonRow(cancelLabel, confirmLabel, onCancel, { onRequestRegister(code, isChecked) })
        }
    }
}

/*
 * Shows a modal terms dialog whose confirm button depends on a recursive check over the tree of
 * items. Rows are drawn recursively, and each nesting level is indented further. The popup keeps
 * no check state of its own: each row shows the checked value it is given and reports taps through
 * onCheckedChange. The caller must therefore pass in updated items for the checkboxes and the
 * confirm button's enabled state to change.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A popup that asks the member to agree to terms: a title, the terms' checkbox rows (sub rows
 * indented under their row), a description, and a confirm and a cancel button. Confirm acts only
 * once every required row and sub row is checked. [onResult] gets true for confirm and false for
 * cancel; [onDismiss] runs when the popup is closed otherwise.
 */
@Composable
fun TermsCheckPopup(
    title: String,
    items: List<TermsCheckItem>,
    description: String? = null,
    descriptionAlign: TextAlign = TextAlign.Start,
    confirmText: String,
    cancelText: String,
    onResult: (Boolean) -> Unit,
    onDismiss: () -> Unit = {},
) {
    // This is recomputed on every composition from the items passed in. For example, an optional
    // row with an unchecked required sub row still blocks confirm.
    val isRequiredChecked = items.all { it.isRequiredChecked() }
    // Back press and taps outside are set not to dismiss the dialog.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BlackBoxColors.color25, RoundedCornerShape(8.dp))
                .padding(horizontal = 24.dp, vertical = 32.dp)
        ) {
            Text(text = title, color = BlackBoxColors.color18, style = MaterialTheme.typography.title3)
            Spacer(modifier = Modifier.height(20.dp))
            // Each top-level row starts at depth 0, and TermsCheckRow draws its sub rows itself.
            items.forEach { item -> TermsCheckRow(item, 0) }
            // The description and its 16 dp gap appear only when description is non-null; an empty
            // string still adds the gap.
            description?.let {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = it,
                    modifier = Modifier.fillMaxWidth(),
                    color = BlackBoxColors.color15,
                    style = MaterialTheme.typography.body2_2,
                    textAlign = descriptionAlign
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both the enabled flag and the guard inside onClick check isRequiredChecked, so
                // confirm reports true only when every required row and sub row is checked.
                lineButton(text = confirmText, modifier = Modifier.weight(1f), enabled = isRequiredChecked, onClick = { if (isRequiredChecked) onResult(true) })
                // Cancel is always enabled and always reports false.
                primaryButton(text = cancelText, modifier = Modifier.weight(1f), onClick = { onResult(false) })
            }
        }
    }
}

/**
 * A row passes when it is optional or checked, and every sub row must pass by the same rule. A row
 * without sub rows passes on its own check alone, because all() on an empty list is true.
 */
private fun TermsCheckItem.isRequiredChecked(): Boolean = (!isRequired || checked) && subItems.all { it.isRequiredChecked() }

@Composable
private fun TermsCheckRow(item: TermsCheckItem, depth: Int) {
    // Start padding grows by 12 dp per level, so a depth-2 sub row is indented 24 dp; the bottom
    // padding spaces the rows apart.
    Row(modifier = Modifier.padding(start = (depth * 12).dp, bottom = 12.dp)) {
        // Tapping the label opens the terms only when hasTermsLink is true; otherwise no click is
        // passed, even if onTermsClick is set.
        LabeledCheckbox(
            label = item.label,
            color = item.labelColor,
            style = item.labelStyle,
            checkboxStyle = item.checkboxStyle,
            checked = item.checked,
            onClick = if (item.hasTermsLink) item.onTermsClick else null,
            onCheckedChange = item.onCheckedChange
        )
        Spacer(modifier = Modifier.width(4.dp))
    }
    // Sub rows are emitted after the parent's Row rather than inside it, so they stack below it at
    // depth + 1.
    item.subItems.forEach { TermsCheckRow(it, depth + 1) }
}

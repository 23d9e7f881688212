package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun CheckboxLabel(label: String, labelStyle: TextStyle, color: Color, interactionSource: MutableInteractionSource, enabled: Boolean, onClick: (() -> Unit)?) {
    val clickModifier = Modifier.clickable(interactionSource, null, enabled) { onClick?.invoke() }
    Text(label, Modifier.then(if (onClick == null) Modifier else clickModifier), color, style = labelStyle)
}

@Composable
fun LabeledCheckbox(
    label: String,
    modifier: Modifier = Modifier,
    color: Color = BlackBoxColors.color18,
    style: TextStyle = MaterialTheme.typography.body2_2,
    checkboxStyle: CheckboxStyle = CheckboxStyle.Default,
    values: PaddingValues = PaddingValues(end = if (label.isBlank()) 0.dp else 8.dp),
    checked: Boolean,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    onClick: (() -> Unit)? = null,
    onCheckedChange: (Boolean) -> Unit
) {
    // Remembered across recompositions and shared by the row or icon and the label.
    val interactionSource = remember { MutableInteractionSource() }
    val res = when {
        !enabled -> checkboxStyle.disabledIcon()
        // Disabled takes precedence over read-only, which takes precedence over checked. The
        // read-only icon applies only to the Default style, so other styles still show checked or
        // unchecked while read-only.
        checkboxStyle is CheckboxStyle.Default && readOnly -> checkboxStyle.readOnlyIcon()
        checked -> checkboxStyle.checkedIcon()
        else -> checkboxStyle.uncheckedIcon()
    }
    // The click stays active while read-only but does nothing, and passing null as the indication
    // draws no ripple.
    val baseModifier = Modifier.clickable(interactionSource, null, enabled) { if (enabled && !readOnly) onCheckedChange(!checked) }
    // The whole row toggles the checkbox unless a separate label click handler is given
    Row(
        Modifier.then(modifier).then(if (onClick == null) baseModifier else Modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // If the chosen icon is null, the unchecked icon is shown instead. With a label handler,
        // only the icon toggles and the label runs onClick.
        EventIconImage(res ?: checkboxStyle.uncheckedIcon(), Modifier.padding(values).then(if (onClick != null) baseModifier else Modifier))
        // A blank label is skipped, and the default end padding is then 0.dp.
        if (!label.isBlank()) CheckboxLabel(label, style, color, interactionSource, enabled, onClick)
    }
}

@Preview @Composable
fun CheckboxPreview() {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.background(BlackBoxColors.color25)) {
        var checked1 by remember { mutableStateOf(false) }
        LabeledCheckbox("CHECK BOX LABEL", checked = checked1, enabled = true) { checked1 = it }
    }
}

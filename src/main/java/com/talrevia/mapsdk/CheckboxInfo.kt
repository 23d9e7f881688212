/*
 * Describes one checkbox row as immutable data: label text and style, flags, click callbacks and
 * nested sub-checkboxes of the same type. The checked state is passed in, and changes are reported
 * through onCheckedChange.
 */
package com.talrevia.mapsdk

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class CheckboxInfo(
    val checkboxLabel: String,
    val checkboxLabelColor: Color,
    val checkboxLabelStyle: TextStyle,
    val subCheckboxes: List<CheckboxInfo> = emptyList(),
    val checkboxStyle: CheckboxStyle = CheckboxStyle.Preset.Default,
    val isChecked: Boolean,
    val isTermsStyleLabel: Boolean,
    val isNecessary: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    val onClickLabel: (() -> Unit)? = null,
    val onClickView: (() -> Unit)? = null,
)

package com.talrevia.mapsdk

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * One checkbox row of a terms popup: its label, its own check state, the rows nested under it, and
 * whether the label opens the terms' page ([hasTermsLink], through [onTermsClick]).
 */
data class TermsCheckItem(
    val label: String,
    val labelColor: Color,
    val labelStyle: TextStyle,
    val subItems: List<TermsCheckItem> = emptyList(),
    val checkboxStyle: CheckboxStyle = CheckboxStyle.Default,
    val checked: Boolean,
    val hasTermsLink: Boolean,
    val isRequired: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
    val onTermsClick: (() -> Unit)? = null,
)

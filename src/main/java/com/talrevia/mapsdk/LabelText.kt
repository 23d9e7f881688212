/*
 * Represents a label as either a string resource ID or literal text.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes

sealed class LabelText {
    data class StringResource(@StringRes val resId: Int) : LabelText()
    data class Text(val text: String) : LabelText()
}

/*
 * Factories for the RowScope composable slots that list item previews pass in; each call returns a
 * new lambda, and nothing is remembered or shared between calls.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.pritabex.dartnbiot.R

/**
 * Leading and trailing slots for the list item previews.
 */
internal object PreviewData {
    fun trailingSlot(): @Composable RowScope.() -> Unit = {
        EventIconImage(icon = R.drawable.conre_ic_arrow_small_right_nor)
    }

    /**
     * A body text label followed by the small right arrow, in that order in the row.
     */
    fun trailingSlot2(): @Composable RowScope.() -> Unit = {
        Text(text = "TEXT", color = BlackBoxColors.color19, style = MaterialTheme.typography.body2_2)
        EventIconImage(icon = R.drawable.conre_ic_arrow_small_right_nor)
    }

    /**
     * The selected check icon, for the leading slot.
     */
    fun leadingSlot(): @Composable RowScope.() -> Unit = {
        EventIconImage(icon = R.drawable.conre_selection_check_sel)
    }

    fun subtextTrailingSlot(): @Composable RowScope.() -> Unit = {
        Text(text = "TEXT", color = BlackBoxColors.color16, style = MaterialTheme.typography.caption1_2)
    }
}

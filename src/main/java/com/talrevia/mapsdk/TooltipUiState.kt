package com.talrevia.mapsdk

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Help shows the given lines in a tooltip; endOffsetValue moves it further in from the end edge.
 */
sealed interface TooltipUiState {
    data object None : TooltipUiState
    data class Help(val messageList: List<String>, val endOffsetValue: Dp = 0.dp) : TooltipUiState

    // The name the point-detail screen builds its help tooltip by
    companion object {
        fun a(messageList: List<String>) = Help(messageList)
    }
}

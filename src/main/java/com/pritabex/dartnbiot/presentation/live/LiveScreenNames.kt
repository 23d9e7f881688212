package com.pritabex.dartnbiot.presentation.live

import com.talrevia.mapsdk.LivePosition
import com.talrevia.mapsdk.LiveViewModel
import com.talrevia.mapsdk.TooltipUiState
import com.talrevia.mapsdk.UiState
import kotlinx.coroutines.flow.StateFlow

// The names LiveScreen calls the live view model by.

/** The car's live position as loaded. */
internal val LiveViewModel.positionResult: StateFlow<UiState<LivePosition>> get() = getPositionResult()

/** Shows the help tooltip (the shared screen state). */
internal fun LiveViewModel.showHelp(help: TooltipUiState.Help) = setScreenState(help)

/** Hides the help tooltip. */
internal fun LiveViewModel.hideHelp() = clearScreenState()

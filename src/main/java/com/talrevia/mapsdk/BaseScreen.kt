/*
 * Wraps a screen's content in a themed, full-size surface and draws shared overlays on top of it,
 * each driven by one of the view model's state flows. CommonUiComponent collects four flows and
 * renders, in order, a help tooltip, a bottom sheet, a progress overlay and a toast, so later ones
 * are drawn above earlier ones. Dismiss and completion callbacks call back into the view model to
 * clear the matching state.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.annotation.ColorInt
import com.pritabex.dartnbiot.R

/**
 * Sets the status bar from themeColor and isDarkTheme, then stacks the caller's content and the
 * shared overlays in one Box.
 */
@Composable
fun BaseScreen(
    viewModel: BaseViewModel2,
    @ColorInt themeColor: Int = LightColorScheme.primary.toArgb(),
    isDarkTheme: Boolean,
    content: @Composable () -> Unit
) {
    ConnectedTheme(
        statusBarColor = themeColor,
        lightStatusBars = isDarkTheme
    ) {

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // The content is placed first so that every overlay from CommonUiComponent is
                // drawn above it.
                content()
                CommonUiComponent(viewModel)
            }
        }
    }
}

@Composable
fun CommonUiComponent(viewModel: BaseViewModel2) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values only update while the screen is visible.
    val uiState by viewModel.screenState.collectAsStateWithLifecycle()
    val bottomSheetUi by viewModel.sheetUiState.collectAsStateWithLifecycle()
    val dialogState by viewModel.toastState.collectAsStateWithLifecycle()
    val loadingState by viewModel.progressState.collectAsStateWithLifecycle()
    // Only the Help state shows a tooltip; any other state draws nothing here.
    when (val it = uiState) {
        is TooltipUiState.Help -> {
            HelpTooltip(
                alignment = Alignment.TopEnd,
                values = PaddingValues(top = 40.dp, end = 14.dp + it.endOffsetValue),
                messages = it.messageList
            )
        }

        else -> {}
    }

    when (val it = bottomSheetUi) {
        is SheetUiState.Show -> {
            // The sheet state is remembered only while Show is active, and it allows the
            // half-expanded position.
            val bottomModalState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
            // Dismissing the sheet calls clearUiState so that the sheet state leaves Show.
            connectedBottomSheet(
                onDismiss = viewModel::clearUiState,
                sheetState = bottomModalState,
                title = it.title,
                items = it.items
            )
        }

        else -> {}
    }

    when (val it = loadingState) {
        is ProgressState.Show -> {
            // The overlay fills the screen and comes after the sheet, so it covers both the
            // content and any open sheet.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    // Swallows touches so the content behind the progress overlay can't be used
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Progress(
                    message = it.message,
                )
            }
        }

        else -> {}
    }

    when (val it = dialogState) {
        is ToastState.Show -> {
            // With a blank message nothing is drawn, and the state stays Show until the view model
            // clears it.
            if (it.message.isNotBlank()) {
                // When the toast finishes, clearToast runs to reset the toast state.
                Toast(
                    key = it.key,
                    message = it.message,
                    duration = it.duration,
                    onComplete = viewModel::clearToast
                )
            }
        }

        else -> {}
    }
}

/**
 * Shows a popup with a single confirm button that runs the caller's onPositiveClick.
 */
@Composable
fun NetworkErrorPopup(onPositiveClick: () -> Unit) {
    CommonPopup(
        title = stringResource(R.string.network_error),
        positiveText = stringResource(R.string.confirm),
        onPositiveClick = onPositiveClick
    )
}

/**
 * BaseScreen as blackbox management calls it: its flag (shouldShowPowerOff) is the status bar's
 * dark-theme flag.
 */
@Composable
fun BaseScreen(
    viewModel: BaseViewModel2,
    shouldShowPowerOff: Boolean,
    content: @Composable () -> Unit
) {
    // Delegates to the main overload, so themeColor keeps its default of the light scheme's
    // primary color.
    BaseScreen(viewModel = viewModel, isDarkTheme = shouldShowPowerOff, content = content)
}

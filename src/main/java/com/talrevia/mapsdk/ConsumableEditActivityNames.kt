package com.talrevia.mapsdk

import androidx.compose.runtime.Composable

// The screen frame under the name the consumable edit screen (ConsumableEditActivity) calls it by;
// its add and edit screens' names (b, d) stand at the ends of ConsumableAddScreen.kt and
// ConsumableEditScreenKt.kt.

/** [BaseScreen] with its light-status-bar flag. */
@Composable
fun a(viewModel: ConsumableEditViewModel, addArrowBack: Boolean, content: @Composable () -> Unit) =
    BaseScreen(viewModel = viewModel, isDarkTheme = addArrowBack, content = content)

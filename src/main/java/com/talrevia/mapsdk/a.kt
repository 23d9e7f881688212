package com.talrevia.mapsdk

import androidx.compose.runtime.Composable

// The names the car registration activity (CarRegActivity) calls these screens by.

/** [BaseScreen] with its light-status-bar flag. */
@Composable
fun a(viewModel: CarRegViewModel, useFirstEffect: Boolean, content: @Composable () -> Unit) =
    BaseScreen(viewModel = viewModel, isDarkTheme = useFirstEffect, content = content)

/** [CarRegScreen]; a confirm without a complete car is not handed on. */
@Composable
fun a(
    viewModel: CarRegViewModel,
    existingCar: CarPartInfo?,
    settingMode: Boolean,
    onFinish: () -> Unit,
    onOpenWebView: (title: String, url: String) -> Unit,
    onApply: (carInfo: CarPartInfo, terms: Map<String, Boolean>) -> Unit,
) = CarRegScreen(
    viewModel = viewModel,
    carInfo = existingCar,
    isNew = settingMode,
    onClickClose = onFinish,
    onClickTerm = onOpenWebView,
    onClickConfirm = { carInfo, terms -> carInfo?.let { onApply(it, terms) } },
)

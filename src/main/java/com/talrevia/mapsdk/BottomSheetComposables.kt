/*
 * Holds composable lambdas that preview bottom sheet pieces: a button that opens a connected
 * bottom sheet with one item, a column of three rows, and a confirm/cancel button row. In the
 * first, a remembered flag is the only link between the button and the sheet, because the button
 * sets it and dismissing the sheet clears it.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The opt-in is needed because rememberModalBottomSheetState is an experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object BottomSheetComposables {
    val bottomSheetContent: @Composable (PaddingValues) -> Unit =
        { paddingValues ->
            Box(
                modifier = Modifier.padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // remember keeps the flag across recompositions; without it each recomposition
                // would reset it to false and close the sheet.
                var isSheetVisible by remember { mutableStateOf(false) }
                // This state is remembered in the Box, outside the if, so the same sheet state
                // object is reused each time the sheet is reopened.
                val sheetScaffoldState = rememberModalBottomSheetState()

                primaryButton(
                    text = "Show BottomSheet",
                    enabled = true,
                    onClick = { isSheetVisible = true }
                )

                // The sheet is in composition only while the flag is true, so clearing it in
                // onDismiss removes the sheet entirely.
                if (isSheetVisible) {
                    val dummyItems = listOf(
                        WheelItem(
                            title = "리스트 항목 1",
                        )
                    )
                    // The list is rebuilt on every recomposition while the sheet is shown.
                    connectedBottomSheet(
                        onDismiss = { isSheetVisible = false },
                        sheetState = sheetScaffoldState,
                        title = "타이틀",
                        items = dummyItems
                    )
                }
            }
        }

    /**
     * Three plain rows.
     */
    val listSheetPreview: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 첫 번째 버튼
            singleLineItem(
                text = "1번",
                onClick = { /* 아무 동작도 하지 않음 */ }
            )

            // 두 번째 버튼
            singleLineItem(
                text = "2번",
                onClick = { /* 아무 동작도 하지 않음 */ }
            )

            // 세 번째 버튼
            singleLineItem(
                text = "3번",
                onClick = { /* 아무 동작도 하지 않음 */ }
            )
        }
    }

    /**
     * Only the button row is shown, with no sheet around it, and both handlers do nothing.
     */
    val emptySheetPreview: @Composable () -> Unit = {
        connectedBottomSheetButtons(
            onConfirm = { /* 아무 동작도 하지 않음 */ },
            onCancel = { /* 아무 동작도 하지 않음 */ }
        )
    }
}

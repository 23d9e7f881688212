/*
 * Shows a modal sheet with a title, a wheel of labels and a confirm button. The one wheel state
 * drives the list's scroll, the nested-scroll connection, the row drawer and the display slot, so
 * each of these is remembered with that state as its key and is rebuilt when the state changes.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/** Rows shown above and below the selected one. */
private const val WHEEL_SIDE_ROWS = 2

/**
 * A bottom sheet with a wheel of [labels], opened on [selectedIndex]; the confirm button gives the
 * row standing in the middle to [onSelect].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WheelPickerBottomSheet(
    title: String,
    labels: List<String>,
    selectedIndex: Int,
    sheetState: SheetState,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    val wheelState = rememberWheelPickerState(selectedIndex)
    // Remembered per state so recompositions reuse one connection for the wheel list.
    val scrollConnection = remember(wheelState) { WheelPickerScrollConnection(wheelState) }
    // Keyed on labels, so a new list of labels gives a new text drawer.
    val rowText = remember(labels) { WheelItemTextContent(labels) }
    // Rebuilt when either the state or the text drawer changes, so rows never draw stale labels.
    val row = remember(wheelState, rowText) {
        SelectableWheelItem(wheelState) { index, color -> rowText.WheelItemText(index, color) }
    }
    val slot = remember(wheelState) { WheelPickerDisplayScope(wheelState) }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(Modifier.padding(horizontal = 20.dp)) {
            Text(text = title, color = BlackBoxColors.color02, style = MaterialTheme.typography.title2)
            Spacer(Modifier.height(16.dp))
            // The height is 5 rows of 48 dp, which is 240 dp: 2 rows above the middle, the middle
            // row and 2 below.
            Box(Modifier.fillMaxWidth().height(48.dp * (WHEEL_SIDE_ROWS * 2 + 1))) {
                LazyColumn(
                    state = wheelState.listState,
                    modifier = Modifier.fillMaxWidth().nestedScroll(scrollConnection)
                ) {
                    // With two blank rows in front, the list's top item index equals the label in
                    // the middle: when the top item is 3, the middle shows list item 5, which is
                    // label 3.
                    items(WHEEL_SIDE_ROWS) { Spacer(Modifier.height(48.dp)) }
                    items(labels.size) { index ->
                        Box(Modifier.height(48.dp)) { row.WheelItem(slot, index) }
                    }
                    // The two trailing blank rows let the last label scroll up into the middle
                    // slot.
                    items(WHEEL_SIDE_ROWS) { Spacer(Modifier.height(48.dp)) }
                }
            }
            Spacer(Modifier.height(16.dp))
            // currentIndex can be -1 or past the end while the wheel scrolls, so it is clamped to
            // the labels' range: with 3 labels, 4 gives 2, and with no labels onSelect gets 0.
            primaryButton(
                text = stringResource(R.string.confirm),
                modifier = Modifier.fillMaxWidth(),
                onClick = { onSelect(wheelState.currentIndex.coerceIn(0, (labels.size - 1).coerceAtLeast(0))) }
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}

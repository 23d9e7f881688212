/*
 * Builds a lazy column in which at most one swipe row is tracked as open. Rows report their
 * AnchoredDraggableState through a callback, and the column keeps the latest one in a
 * MutableState. When a different row starts opening, the column animates the previously tracked
 * row back to Center. A vertical scroll or the close callback also closes the tracked row and
 * clears it. A pointer modifier consumes every pointer except the first one pressed.
 */
package com.talrevia.mapsdk

import android.annotation.SuppressLint
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AnchoredDragLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    values: PaddingValues = PaddingValues(0.dp),
    content: LazyListScope.(
        onCloseSwipeMenu: () -> Unit,
        onDragStateChanged: (AnchoredDraggableState<AnchorValue>) -> Unit,
    ) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    // Holds the row currently treated as open, or null. It is shared by the scroll connection and
    // both content callbacks.
    val navigatorChildDragState: MutableState<AnchoredDraggableState<AnchorValue>?> = remember { mutableStateOf(null) }

    // Wrapped in remember so the same connection instance survives recomposition.
    val handleScrollableVertical = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                val data = navigatorChildDragState.readDragState()
                // The reference is cleared right after the animation is launched, not when it
                // finishes, so further scroll events do not launch it again.
                if (data != null && data.currentValue != AnchorValue.Center) {
                    coroutineScope.launch {
                        data.animateTo(AnchorValue.Center)
                    }
                    navigatorChildDragState.writeDragState(null)
                }
                // Returning Offset.Zero consumes nothing, so the list still scrolls by the full
                // amount.
                return Offset.Zero
            }
        }
    }

    // The nested-scroll and pointer modifiers are applied before the caller's modifier.
    LazyColumn(
        modifier = Modifier
            .nestedScroll(handleScrollableVertical)
            .disableSplitMotionEvents()
            .then(modifier),
        state = state,
        contentPadding = values,
    ) {
        content(
            {
                val data = navigatorChildDragState.readDragState()
                if (data != null && data.currentValue != AnchorValue.Center) {
                    coroutineScope.launch {
                        data.animateTo(AnchorValue.Center)
                    }
                    navigatorChildDragState.writeDragState(null)
                }
            },
            {
                // Rows resting at offset 0, or heading to Center, are ignored, so a closing row
                // never replaces the tracked one.
                if (it.offset != 0f && it.targetValue != AnchorValue.Center) {
                    val data = navigatorChildDragState.readDragState()
                    // In these cases the new state is stored without closing anything: nothing is
                    // tracked yet, the same row reported again, or the tracked row is resting at
                    // 0.
                    if (data == null || data === it || data.offset == 0f) {
                        navigatorChildDragState.writeDragState(it)
                    } else {
                        // Otherwise a different row is open. For example, row A sits at -120f and
                        // row B starts dragging, so B becomes tracked and A animates to Center
                        // unless it is already heading there.
                        val lastDrag = data
                        navigatorChildDragState.writeDragState(it)
                        if (lastDrag.targetValue != AnchorValue.Center) {
                            coroutineScope.launch {
                                lastDrag.animateTo(AnchorValue.Center)
                            }
                        }
                    }
                }
            },
        )
    }
}

private var MutableState<AnchoredDraggableState<AnchorValue>?>.item
    get() = this.value
    set(value) {
        this.value = value
    }

private fun MutableState<AnchoredDraggableState<AnchorValue>?>.readDragState() = this.item
private fun MutableState<AnchoredDraggableState<AnchorValue>?>.writeDragState(state: AnchoredDraggableState<AnchorValue>?) {
    this.item = state
}

/**
 * Tracks the first pressed pointer and consumes the changes of every other pointer
 * until that first pointer is released.
 */
@SuppressLint("ReturnFromAwaitPointerEventScope")
private fun Modifier.disableSplitMotionEvents(): Modifier {
    return this.then(
        Modifier
            .pointerInput(Unit) {
                coroutineScope {
                    // The value -1 means no pointer is tracked.
                    var firstPointer: Long = -1
                    awaitPointerEventScope {
                        while (true) {
                            // The Initial pass runs before children see the event, so consumption
                            // here happens before their Main pass.
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            event.changes.forEach { pointerInputChange ->
                                if (pointerInputChange.pressed && firstPointer == -1L) {
                                    firstPointer = pointerInputChange.id.value
                                } else if (!pointerInputChange.pressed && firstPointer == pointerInputChange.id.value) {
                                    firstPointer = -1
                                } else if (pointerInputChange.id.value != firstPointer && firstPointer != -1L) {
                                    pointerInputChange.consume()
                                }
                            }
                        }
                    }
                }
            },
    )
}

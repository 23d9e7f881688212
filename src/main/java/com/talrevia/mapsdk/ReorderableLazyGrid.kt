package com.talrevia.mapsdk

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.zIndex

// Drag-to-reorder for a lazy grid, built on compose foundation's long-press drag gestures, as the
// consumable edit screen (ConsumableEditScreen) uses it: a long press on an item's handle picks
// the item up, and while it is dragged over another visible item, onMove is called with the two
// grid items so the caller moves its entry; the picked-up item then follows the finger from its
// new place. Dropping ends the drag where the item stands.

/** The drag state of one lazy grid: which item is picked up and how far it has been dragged. */
class ReorderableLazyGridState internal constructor(
    private val gridState: LazyGridState,
    private val onMove: (from: LazyGridItemInfo, to: LazyGridItemInfo) -> Unit,
) {
    /** The key of the item being dragged, or null while nothing is. */
    internal var draggingKey by mutableStateOf<Any?>(null)
        private set

    /** How far the dragged item is drawn from its place in the grid. */
    internal var dragOffset by mutableStateOf(Offset.Zero)
        private set

    private var draggingIndex = -1

    // Each item's place in the grid, by its key, as last laid out; the grid's item infos carry
    // the same offsets, which is how a picked-up key finds its index.
    internal val itemOffsets = mutableMapOf<Any, IntOffset>()

    internal fun onDragStart(key: Any) {
        val offset = itemOffsets[key] ?: return
        val item = gridState.layoutInfo.visibleItemsInfo.firstOrNull { it.offset == offset } ?: return
        draggingIndex = item.index
        dragOffset = Offset.Zero
        draggingKey = key
    }

    internal fun onDrag(amount: Offset) {
        if (draggingKey == null) return
        dragOffset += amount
        val items = gridState.layoutInfo.visibleItemsInfo
        val from = items.firstOrNull { it.index == draggingIndex } ?: return
        val center = from.offset.toOffset() + dragOffset +
            Offset(from.size.width / 2f, from.size.height / 2f)
        val to = items.firstOrNull { item ->
            item.index != from.index &&
                center.x >= item.offset.x && center.x < item.offset.x + item.size.width &&
                center.y >= item.offset.y && center.y < item.offset.y + item.size.height
        } ?: return
        onMove(from, to)
        // The item now stands in the target's place, so its drawing offset is counted from there.
        draggingIndex = to.index
        dragOffset -= (to.offset - from.offset).toOffset()
    }

    internal fun onDragStop() {
        draggingKey = null
        draggingIndex = -1
        dragOffset = Offset.Zero
    }
}

/** A [ReorderableLazyGridState] for [lazyGridState]; onMove is always the latest one passed. */
@Composable
fun rememberReorderableLazyGridState(
    lazyGridState: LazyGridState,
    onMove: (from: LazyGridItemInfo, to: LazyGridItemInfo) -> Unit,
): ReorderableLazyGridState {
    val currentOnMove by rememberUpdatedState(onMove)
    return remember(lazyGridState) {
        ReorderableLazyGridState(lazyGridState) { from, to -> currentOnMove(from, to) }
    }
}

/** What a reorderable item's content can use: the handle that picks the item up. */
class ReorderableItemScope internal constructor(private val state: ReorderableLazyGridState, internal var key: Any) {

    /**
     * A long press on this element picks the item up, and dragging moves it. The gesture reads the
     * item's key when it starts, so it follows whatever entry stands in this place then.
     */
    fun Modifier.longPressDraggableHandle(): Modifier = pointerInput(state) {
        detectDragGesturesAfterLongPress(
            onDragStart = { state.onDragStart(key) },
            onDrag = { change, amount ->
                change.consume()
                state.onDrag(amount)
            },
            onDragEnd = { state.onDragStop() },
            onDragCancel = { state.onDragStop() },
        )
    }
}

/**
 * One item of a reorderable grid, known to [state] by [key]. While it is dragged it is drawn above
 * the others at the drag's offset, and content gets isDragging true.
 */
@Composable
fun ReorderableItem(
    state: ReorderableLazyGridState,
    key: Any,
    modifier: Modifier = Modifier,
    content: @Composable ReorderableItemScope.(isDragging: Boolean) -> Unit,
) {
    val scope = remember(state) { ReorderableItemScope(state, key) }
    SideEffect { scope.key = key }
    val isDragging = state.draggingKey == key
    Box(
        modifier
            .onGloballyPositioned { state.itemOffsets[key] = it.positionInParent().round() }
            .zIndex(if (isDragging) 1f else 0f)
            .graphicsLayer {
                if (isDragging) {
                    translationX = state.dragOffset.x
                    translationY = state.dragOffset.y
                }
            }
    ) {
        scope.content(isDragging)
    }
}

package com.talrevia.mapsdk

import androidx.compose.animation.core.tween
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A row that slides sideways by a drag, in [direction], between the closed [SwipeAnchor.Center]
 * and the open anchor [actionWidth] away, where it uncovers [swipeBackground] (an action area
 * actionWidth wide on the uncovered side). A drag past half of actionWidth, or a fling, settles
 * on the open anchor. Both slots get the drag state and how far the action is uncovered, from 0
 * (closed) to 1 (open); content also gets the current offset in pixels.
 */
@Composable
fun AnchoredDragBox(
    modifier: Modifier = Modifier,
    direction: SwipeDirection,
    actionWidth: Dp,
    swipeBackground: @Composable BoxScope.(
        draggableState: AnchoredDraggableState<SwipeAnchor>,
        progress: Float,
    ) -> Unit,
    content: @Composable BoxScope.(
        draggableState: AnchoredDraggableState<SwipeAnchor>,
        offset: Float,
        progress: Float,
    ) -> Unit,
) {
    val density = LocalDensity.current
    val actionWidthPx = with(density) { actionWidth.toPx() }
    val decayAnimationSpec = rememberSplineBasedDecay<Float>()
    val draggableState = remember(direction, actionWidthPx) {
        AnchoredDraggableState(
            initialValue = SwipeAnchor.Center,
            anchors = DraggableAnchors {
                SwipeAnchor.Center at 0f
                when (direction) {
                    SwipeDirection.EndToStart -> SwipeAnchor.Start at -actionWidthPx
                    SwipeDirection.StartToEnd -> SwipeAnchor.End at actionWidthPx
                }
            },
            positionalThreshold = { distance -> distance * 0.5f },
            velocityThreshold = { with(density) { 100.dp.toPx() } },
            snapAnimationSpec = tween(),
            decayAnimationSpec = decayAnimationSpec,
        )
    }
    // The offset is NaN until the anchors are laid out; the row then rests at Center.
    val offset = draggableState.offset.takeUnless { it.isNaN() } ?: 0f
    val progress = if (actionWidthPx > 0f) (abs(offset) / actionWidthPx).coerceIn(0f, 1f) else 0f

    Box(modifier = modifier) {
        // The action area takes the row's height and sits on the side the row uncovers.
        Box(
            modifier = Modifier
                .matchParentSize(),
            contentAlignment = when (direction) {
                SwipeDirection.EndToStart -> Alignment.CenterEnd
                SwipeDirection.StartToEnd -> Alignment.CenterStart
            },
        ) {
            Box(
                modifier = Modifier
                    .width(actionWidth)
                    .fillMaxHeight(),
            ) {
                swipeBackground(draggableState, progress)
            }
        }
        Box(
            modifier = Modifier
                .offset { IntOffset(offset.roundToInt(), 0) }
                .anchoredDraggable(draggableState, Orientation.Horizontal),
        ) {
            content(draggableState, offset, progress)
        }
    }
}

/*
 * Wraps caller content in a box that can be swiped from end to start to reveal an 80dp delete
 * action, or shows it unchanged when swiping is disabled. The content lambda receives the drag
 * state, or null in the disabled case. While the swipeable content is composed, each later change
 * of the drag target is passed to onStateChanged.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

@Composable
fun <T> SwipeDeleteActionBox(
    item: T,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onDelete: (T) -> Unit = {},
    onStateChanged: (AnchoredDraggableState<SwipeAnchor>) -> Unit = {},
    content: @Composable BoxScope.(draggableState: AnchoredDraggableState<SwipeAnchor>?) -> Unit,
) {
    // When disabled, content gets null instead of a drag state, so callers must handle its
    // absence; the early return also skips creating the coroutine scope and the drag box.
    if (!enabled) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
            content = { content(null) },
        )
        return
    }

    val scope = rememberCoroutineScope()

    AnchoredDragBox(
        modifier = modifier,
        direction = SwipeDirection.EndToStart,
        actionWidth = 80.dp,
        swipeBackground = { draggableState, _ ->
            // 삭제 아이콘 배경 (탭 시 원위치로 되돌리고 onDelete 호출)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(BlackBoxColors.color14)
                    .clickable {
                        // The snap-back animation runs in a launched coroutine, so onDelete is
                        // called right away rather than after the box returns to Center.
                        scope.launch {
                            draggableState.animateTo(SwipeAnchor.Center)
                        }
                        onDelete(item)
                    },
                contentAlignment = Alignment.Center,
            ) {
                ResourceImage(R.drawable.conre_ic_delete)
            }
        },
        content = { draggableState, _, _ ->
            // anchor 상태 변화 감지 시 콜백 호출
            LaunchedEffect(Unit) {
                // Reading targetValue inside snapshotFlow turns each snapshot change of the target
                // into an emission. The effect is keyed on Unit, so this collector starts once and
                // keeps running while the content stays composed.
                snapshotFlow { draggableState.targetValue }
                    .drop(1) // 초기 상태 무시 (첫 번째 값 건너뜀)
                    .distinctUntilChanged()
                    .collect { onStateChanged(draggableState) }
            }
            content(draggableState)
        },
    )
}

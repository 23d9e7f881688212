package com.talrevia.mapsdk

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.flow.StateFlow

// The names the map history screen (MapHistoryScreen) calls these by.

/** The loaded live or parking history list. */
val MapHistoryViewModel.uiState: StateFlow<UiState<List<HistoryItem>>> get() = historyState

/** Asks to confirm deleting the selected history items (PopupState.ConfirmDelete). */
fun MapHistoryViewModel.showDeleteConfirmPopup() = setPopupState(PopupState.ConfirmDelete)

/**
 * The history top bar: outside edit mode a back button and an edit button (onClickEdit); in edit
 * mode select-all (onToggle) and close, which goes back like the back button.
 */
@Composable
fun TopBar(
    title: String,
    isEditMode: Boolean,
    onBack: () -> Unit,
    onToggle: () -> Unit,
    onClickEdit: () -> Unit,
) = TopBar(
    title = title,
    isEditing = isEditMode,
    onBackClick = onBack,
    onSelectAll = onToggle,
    onCloseClick = onBack,
    actions = listOf(
        ButtonState.Normal(
            imgRes = R.drawable.conre_btn_settings_nor,
            onClick = onClickEdit
        )
    )
)

/**
 * A history row: the address with the location icon before it, the time under it behind the
 * same-width faded icon, so both lines start at the same place. A null indication draws no press
 * effect.
 */
@Composable
fun MultiLineItem(
    title: String,
    subTitle: String,
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    leadingContent: @Composable (RowScope.() -> Unit)? = null,
    startIcon: @Composable (RowScope.() -> Unit)? = null,
    endIcon: @Composable (RowScope.() -> Unit)? = null,
    trailingContent: @Composable (RowScope.() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    indication: Indication?,
    onClick: (() -> Unit)? = null,
) = MultiLineItem(
    text = title, subtext = subTitle, modifier = modifier, padding = paddingValues,
    leadingSlot = leadingContent, titleLeadingSlot = startIcon, subtextLeadingSlot = endIcon,
    trailingSlot = trailingContent, interactionSource = interactionSource,
    indication = indication ?: NoIndication, onClick = onClick
)

/** An indication that draws nothing. */
private object NoIndication : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}

    override fun equals(other: Any?) = other === this

    override fun hashCode() = -1
}

/** The list with swipeable rows, its padding under the name the map history screen uses. */
@Composable
internal fun AnchoredDragLazyColumn(
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    content: LazyListScope.(
        onCloseSwipeMenu: () -> Unit,
        onDragStateChanged: (AnchoredDraggableState<AnchorValue>) -> Unit,
    ) -> Unit,
) = AnchoredDragLazyColumn(modifier = modifier, state = state, values = contentPadding, content = content)

/** Shows content only while visible is true. */
@Composable
fun VisibilityBox(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    if (visible) {
        Box(modifier = modifier) {
            content()
        }
    }
}

/*
 * Shows the consumables as a three-column grid of tiles with an add tile after them, and lets the
 * user reorder and remove them. The screen keeps its own tile list in a state value. A long-press
 * drag moves a tile and a tap on a consumable removes it. Both paths write the new list to that
 * state and send only the consumables to onChangedList. Tapping the add tile only calls
 * onClickAdd.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

/**
 * Reorders and removes consumables on screen. Each new list goes to the caller through
 * onChangedList. Nothing here inserts a consumable; onClickAdd leaves that to the caller.
 */
@Composable
fun ConsumableEditScreen(
    consumableInfoList: List<ConsumableInfo>,
    onChangedList: (List<ConsumableInfo>) -> Unit,
    onBack: () -> Unit,
    onClickAdd: () -> Unit,
) {
    // Built once when the screen enters composition, because remember has no key. A later
    // consumableInfoList from the caller does not rebuild the tiles, so from then on this state
    // alone decides what the grid shows. The add tile starts last, so A and B give [A, B, Add].
    val itemList = remember {
        mutableStateOf(
            consumableInfoList.map { ConsumableAction(it) } + listOf(AddAction())
        )
    }

    val state = rememberLazyGridState()
    val reorderState = rememberReorderableLazyGridState(state) { from, to ->
        val list = itemList.value.toMutableList()
        // Removing the tile and inserting it at the target index moves one tile and shifts the
        // ones between. For example, [A, B, C, Add] moved from 0 to 2 becomes [B, C, Add] and then
        // [B, C, A, Add].
        list.add(
            to.index,
            list.removeAt(from.index)
        )
        // filterIsInstance drops the add tile wherever it sits, so the caller sees only the
        // consumables, in their new order.
        val consumableList = list.filterIsInstance<ConsumableAction>()
        onChangedList(consumableList.map { it.info })
        itemList.value = list
    }

    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.edit_consumable),
                onBackClick = onBack,
            )
        },
    ) { innerPadding ->
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .background(BlackBoxColors.color25)
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    stringResource(R.string.consumable_edit_mode),
                    color = BlackBoxColors.color16,
                    style = MaterialTheme.typography.title4_2,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The grid has three fixed columns with 8 dp gaps both ways. It uses the same
                // state the reorder state was built on, so dragging and scrolling act on one grid.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxSize(),
                    state = state,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The count and keys read itemList on each recomposition, so a move or a
                    // removal re-lays the grid. Keying by gridKey keeps each tile's identity as
                    // positions change.
                    items(
                        count = itemList.value.size,
                        key = { itemList.value[it].gridKey },
                    ) { it ->
                        val info = itemList.value[it]
                        // The reorder state tracks the item by the same key as the grid.
                        ReorderableItem(
                            modifier = Modifier.weight(1f),
                            state = reorderState,
                            key = info.gridKey,
                        ) { isDragging ->
                            ConsumableEditItem(
                                modifier = Modifier.longPressDraggableHandle(),
                                item = info,
                                elevated = isDragging,
                                onClick = {
                                    val list = itemList.value.toMutableList()
                                    when (info) {
                                        is AddAction -> {
                                            onClickAdd()
                                        }

                                        is ConsumableAction -> {
                                            // remove drops the first tile equal to the tapped one.
                                            // The state is then replaced, so the grid recomposes
                                            // without that tile.
                                            list.remove(info)
                                            itemList.value = list
                                            val consumableList = list.filterIsInstance<ConsumableAction>()
                                            // Reports the remaining consumables in grid order, so
                                            // removing B from [A, B, C, Add] sends [A, C].
                                            onChangedList(consumableList.map { it.info })
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one tile as a rounded card inside a surface whose shadow rises while the tile is dragged.
 * A consumable's tap goes through the card. The add tile's card ignores taps, and its content
 * handles them instead, so each tile has one tap path.
 */
@Composable
private fun ConsumableEditItem(
    item: StoreAction,
    modifier: Modifier,
    elevated: Boolean,
    onClick: () -> Unit
) {
    // True only for the add tile, and it decides whether the card passes its tap on.
    val isDelete = item is AddAction
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // The remove icon uses the sel drawable while isPressed is true and the nor drawable
    // otherwise.
    val image = if (isPressed)
        R.drawable.conre_ic_close_black_sel
    else
        R.drawable.conre_ic_close_black_nor

    // Animates between 0 and 4 dp as elevated flips. The shadow and the tile's scale both read
    // this one value, so they ease together.
    val elevation by animateDpAsState(targetValue = if (elevated) 4.dp else 0.dp, label = "")
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = BlackBoxColors.color25,
        shadowElevation = elevation,
    ) {
        Card(
            onClick = {
                if (!isDelete) {
                    onClick()
                }
            },
            shape = RoundedCornerShape(20.dp),
            border = BorderStroke(1.5.dp, BlackBoxColors.color14)
        ) {
            // The modifier carries the long-press drag handle, so a drag starts from the tile's
            // inside.
            consumableItemCardContent(
                modifier = modifier,
                item = item,
                image = image,
                onClick = onClick,
                scale = elevation
            )
        }
    }
}

// The names this screen calls its tiles by: a consumable's tile and the add tile.
internal typealias ConsumableAction = StoreAction.Consumable
internal typealias AddAction = StoreAction.Add

// A tile's key in the grid and the reorder state: a consumable by its record, which stays unique
// when a removed one's idx is handed to a newly added one and is Serializable, as a lazy grid key
// must be on Android; the add tile by its fixed key.
private val StoreAction.gridKey: Any
    get() = if (this is ConsumableAction) info else key

/**
 * The inside of one edit-screen tile. A consumable shows its name under the remove icon [image];
 * the tile's card handles its tap. The add tile shows the plus icon and the add label and takes its
 * own tap, which runs onClick. The tile grows by [scale] per cent of a dp while it is dragged
 * (0 at rest).
 */
@Composable
internal fun consumableItemCardContent(
    modifier: Modifier,
    item: StoreAction,
    @DrawableRes image: Int,
    onClick: () -> Unit,
    scale: Dp,
) {
    // Turns the elevation's dp into a factor. 0 dp gives 1.0, and the 4 dp drag elevation gives
    // 1.04.
    val grow = 1f + scale.value / 100f
    Column(
        modifier = modifier
            .graphicsLayer {
                scaleX = grow
                scaleY = grow
            }
            .fillMaxWidth()
            .height(120.dp)
            .background(BlackBoxColors.color25)
            .then(if (item is AddAction) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        when (item) {
            is ConsumableAction -> {
                // TopEnd pins the remove icon to the tile's top right corner, above the name.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
                    EventIconImage(icon = image)
                }
                Spacer(Modifier.height(12.dp))
                // The name sits in a 24 dp row on one line, with title2's font size as its largest
                // size.
                AutoSizeText(
                    text = item.info.name,
                    modifier = Modifier.height(24.dp),
                    color = BlackBoxColors.color18,
                    maxTextSize = MaterialTheme.typography.title2.fontSize,
                    alignment = Alignment.Center,
                    maxLines = 1,
                    style = MaterialTheme.typography.title2,
                )
            }

            is AddAction -> {
                // The add tile stacks a 24 dp gap, the plus icon, an 8 dp gap and the centred
                // label, inside the tile's fixed 120 dp height.
                Spacer(Modifier.height(24.dp))
                EventIconImage(icon = R.drawable.conre_ic_plus_big_nor)
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.add),
                    color = BlackBoxColors.color16,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2_2,
                )
            }
        }
    }
}

// The name the consumable edit screen (ConsumableEditActivity) calls this screen by.
/** [ConsumableEditScreen]: the consumables to reorder and remove, and the add tile. */
@Composable
fun d(
    consumableInfoList: List<ConsumableInfo>,
    onChangedList: (List<ConsumableInfo>) -> Unit,
    onBack: () -> Unit,
    onClickAdd: () -> Unit,
) = ConsumableEditScreen(consumableInfoList, onChangedList, onBack, onClickAdd)

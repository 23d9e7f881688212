/*
 * Builds the Compose screen that lists live or parking history items, with rows that expand to
 * show a map and images, swipe to delete, and an edit mode for deleting several items at once.
 * MapHistoryScreen reads uiState and popupState from HistoryViewModel and owns the selection list
 * and the select-all flag. It passes both down through MapHistoryList to each MapHistoryItem, and
 * selection changes come back up through callbacks. One map view is created once per screen and
 * reused. HistoryMapContent moves it into whichever row is expanded, and onDrawMap draws that
 * row's item on it.
 */
package com.talrevia.mapsdk

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.ripple
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talrevia.mapsdk.maps.InvMapView
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

@Preview
@Composable
fun MapHistoryScreenPreview() {
    val context = LocalContext.current
    // Despite its name, this flag drives edit mode in the preview, and onChangeEditMode writes it
    // back, so a long press or the edit action switches the preview into edit mode.
    var isHistoryEmpty by remember { mutableStateOf(false) }
    // viewModel() gets the HistoryViewModel scoped to the current owner, so the preview reads the
    // same state flows the real screen does.
    val viewModel: HistoryViewModel = viewModel()
    MapHistoryScreen(
        viewModel = viewModel,
        onBack = {},
        isLiveHistory = true,
        isEditMode = isHistoryEmpty,
        onRequestMapView = { InvMapView(context) },
        onDrawMap = {},
        isMapReady = true,
        onClickThumbnail = {},
        onClickDownloadImage = {},
        onNavigateToPermissionSettings = {},
        onClickShare = {},
        onClickLocation = {},
        onChangeEditMode = { isHistoryEmpty = it },
        onRequestDelete = {}
    )
}

/**
 * 주차장 / 실시간 사고 이력 화면
 * @param isLiveHistory 주차장 / 실시간 사고 구분 (true: 실시간 사고)
 */
@Composable
fun MapHistoryScreen(
    viewModel: HistoryViewModel,
    onBack: () -> Unit,
    isLiveHistory: Boolean,
    isEditMode: Boolean,
    onRequestMapView: () -> View,
    onDrawMap: (HistoryItem) -> Unit,
    isMapReady: Boolean,
    onClickThumbnail: (Boolean) -> Unit,
    onClickDownloadImage: (Boolean) -> Unit,
    onNavigateToPermissionSettings: () -> Unit,
    onClickShare: () -> Unit,
    onClickLocation: () -> Unit,
    onChangeEditMode: (Boolean) -> Unit,
    onRequestDelete: (deleteList: List<HistoryItem>) -> Unit
) {
    val popupState by viewModel.popupState.collectAsStateWithLifecycle()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The list is null for any UiState other than Success, and then the column below draws nothing
    // at all, not even the empty placeholder.
    val historyList: List<HistoryItem>? = (uiState as? UiState.Success)?.data
    // onRequestMapView runs only on the first composition, so every expanded row shares this
    // single view for as long as the screen stays composed.
    val mapView = remember { onRequestMapView() }
    // This is the select-all flag. While it is true, every recomposition in edit mode refills
    // selectedList with the whole list.
    var isChecked by remember { mutableStateOf(false) }
    val selectedList = remember { mutableStateListOf<HistoryItem>() }

    // This runs on every composition outside edit mode, so leaving edit mode always drops the
    // selection and the select-all flag.
    if (!isEditMode) {
        isChecked = false
        selectedList.clear()
    }

    // Each popup's positive action dismisses it before running its action, and any other popup
    // state shows nothing.
    when (popupState) {
        is PopupState.ConfirmDelete -> {
            CommonPopup(
                onNegativeClick = { viewModel.dismissPopup() },
                onPositiveClick = {
                    viewModel.dismissPopup()
                    onRequestDelete.invoke(selectedList.toList())
                },
                message = stringResource(R.string.conre_confirm_remove_list),
                positiveText = stringResource(R.string.conre_ok),
                negativeText = stringResource(R.string.conre_cancel)
            )
        }

        is PopupState.PermissionDenied -> {
            CommonPopup(
                onNegativeClick = { viewModel.dismissPopup() },
                onPositiveClick = {
                    viewModel.dismissPopup()
                    onNavigateToPermissionSettings.invoke()
                },
                message = stringResource(R.string.conre_permission_denied_message),
                positiveText = stringResource(R.string.conre_go_permission_settings),
                negativeText = stringResource(R.string.conre_no)
            )
        }

        else -> Unit
    }

    Scaffold(
        topBar = {
            TopBar(
                title = if (isLiveHistory) {
                    if (isEditMode) stringResource(R.string.conre_live_history_edit) else stringResource(R.string.conre_live_history)
                } else {
                    if (isEditMode) stringResource(R.string.conre_parking_history_edit) else stringResource(R.string.conre_parking_history)
                },
                isEditMode = isEditMode,
                onBack = onBack,
                onToggle = {
                    isChecked = !isChecked
                    if (!isChecked) {
                        // Turning select-all off empties the selection. Turning it on does not
                        // fill it here; the edit-mode block in the content does that on the next
                        // composition.
                        selectedList.clear()
                    }
                },
                onClickEdit = { onChangeEditMode(true) }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .background(BlackBoxColors.color25)
                .padding(paddingValues)
        ) {
            historyList?.let { list ->
                if (isEditMode) {
                    // With select-all on, the selection is rebuilt from the current list, so items
                    // that arrive later are selected as well.
                    if (isChecked) {
                        selectedList.clear()
                        selectedList.addAll(list)
                    }

                    if (list.isEmpty()) {
                        // If the list empties while in edit mode, for example after deleting
                        // everything, edit mode is switched off through the caller.
                        onChangeEditMode(false) // Restore non-edit mode automatically
                    }
                }

                // selectedList.toList() gives the rows a plain snapshot. Each selection change
                // updates the state list, recomposes this screen and passes a fresh copy down.
                MapHistoryList(
                    historyList = list,
                    isLiveHistory = isLiveHistory,
                    isEditMode = isEditMode,
                    onDrawMap = onDrawMap,
                    isMapReady = isMapReady,
                    onClickThumbnail = onClickThumbnail,
                    onClickDownloadImage = onClickDownloadImage,
                    selectedList = selectedList.toList(),
                    onLongClick = { onChangeEditMode(true) },
                    onCheckedChange = { item, toggle ->
                        if (selectedList.contains(item) && toggle) {
                            selectedList.remove(item)
                        } else if (!selectedList.contains(item) && !toggle) {
                            selectedList.add(item)
                        }
                        // Keep the "select all" flag in sync with manual selection
                        isChecked = selectedList.size == list.size
                    },
                    onClickDelete = { viewModel.showDeleteConfirmPopup() },
                    onDeleteItem = { item -> onRequestDelete.invoke(listOf(item)) },
                    mapContent = { HistoryMapContent(mapView, onClickShare, onClickLocation) }
                )
            }
        }
    }
}

/**
 * 사고/이력 아이템
 * @param isLiveHistory 실시간 사고 구분
 * @param isEditMode 편집 모드 여부
 * @param isExpanded 지도 표출 여부
 * @param isMapReady 지도 표출 완료 여부
 */
@Composable
private fun MapHistoryItem(
    item: HistoryItem,
    isLiveHistory: Boolean,
    isEditMode: Boolean,
    isExpanded: Boolean,
    isMapReady: Boolean,
    selectedList: List<HistoryItem>,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    onAnchoredDragStateChanged: (AnchoredDraggableState<SwipeAnchor>) -> Unit,
    onClickThumbnail: (Boolean) -> Unit,
    onClickDownloadImage: (Boolean) -> Unit,
    onCloseSwipeMenu: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    onDelete: () -> Unit,
    onDrawMap: (item: HistoryItem) -> Unit,
    mapContent: @Composable () -> Unit
) {
    // occurDt must match the 14-digit yyyyMMddHHmmss pattern. The row shows it as a dotted date
    // plus an AM/PM marker and a 12-hour time.
    val createdAt = DateConverter.parse(item.occurDt, "yyyyMMddHHmmss")
    val createdDate = DateConverter.format(createdAt, "yyyy.MM.dd")
    val createdTime = DateConverter.format(createdAt, "aa hh:mm")

    val interactionSource = remember { MutableInteractionSource() }
    val viewConfiguration = LocalViewConfiguration.current
    var isPressed by remember { mutableStateOf(false) }
    // The long-press watcher runs only outside edit mode. When edit mode starts, this effect
    // leaves the composition and is cancelled.
    if (!isEditMode) {
        LaunchedEffect(key1 = interactionSource) {
            // The flag is reset whenever the watcher starts, so a stale long press cannot swallow
            // the first click after edit mode ends.
            isPressed = false
            // collectLatest cancels the previous handler when the next interaction arrives, which
            // is what cuts off the delay on a release or cancel.
            interactionSource.interactions
                .collectLatest { interaction ->
                    when (interaction) {
                        is PressInteraction.Press -> {
                            // Any press closes an open swipe menu in the list before the
                            // long-press wait begins.
                            onCloseSwipeMenu()
                            // A release cancels this block before the long press fires
                            delay(viewConfiguration.longPressTimeoutMillis)
                            isPressed = true
                            // A long press marks the row as pressed so that onClick ignores the
                            // click that follows the release, then asks to enter edit mode.
                            onLongClick?.invoke()
                        }
                    }
                }
        }
    }

    if (isExpanded) {
        // Keyed on the item, so the map is drawn again when this row expands, or when an expanded
        // row is reused for a different item.
        LaunchedEffect(key1 = item, block = {
            onDrawMap.invoke(item)
        })
    }

    // The third argument is true only for a collapsed row outside edit mode. The delete action
    // calls onDelete, which deletes just this item.
    SwipeDeleteActionBox(
        item,
        Modifier.fillMaxWidth(),
        !isEditMode && !isExpanded,
        { onDelete() },
        onAnchoredDragStateChanged
    ) { state ->
        val isSwiped = state != null && state.currentValue != SwipeAnchor.Center
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MultiLineItem(
                title = item.address,
                subTitle = if (isLiveHistory) {
                    stringResource(R.string.conre_live_history_time, "$createdDate $createdTime")
                } else {
                    stringResource(R.string.conre_parking_time, "$createdDate $createdTime")
                },
                paddingValues = PaddingValues(horizontal = 12.dp, vertical = 14.dp),
                leadingContent = {
                    if (isEditMode) {
                        // With onCheckedChange null, the checkbox only displays the state, and the
                        // row click does the toggling.
                        Checkbox(checked = item in selectedList, onCheckedChange = null)
                    }
                },
                startIcon = MapHistoryComposables.getLocationIconContent(),
                endIcon = MapHistoryComposables.getFadedLocationIconContent(),
                trailingContent = {
                    if (!isEditMode) {
                        Icon(
                            imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                            contentDescription = null
                        )
                    }
                },
                interactionSource = interactionSource,
                indication = if (!isSwiped) {
                    // A swiped row shows no ripple, and the click handler below also ignores it,
                    // so tapping an open swipe menu does nothing.
                    ripple(true)
                } else {
                    null
                },
                onClick = {
                    if (isPressed) {
                        // The click that ends a long press is ignored
                        isPressed = false
                    } else if (!isSwiped) {
                        if (isEditMode) {
                            // This passes whether the item is selected now, and the screen's
                            // handler flips that state.
                            onCheckedChange(item in selectedList)
                        } else {
                            // Outside edit mode, a click expands or collapses the row through
                            // MapHistoryList.
                            onClick()
                        }
                    }
                }
            )

            // The expanded area is fixed at 370dp. The shared map content fills it, and the
            // thumbnail buttons are laid on top, wrapped in VisibilityBox with isMapReady.
            if (isExpanded) {
                Box(
                    modifier = Modifier.height(370.dp),
                    contentAlignment = Alignment.Center
                ) {
                    mapContent.invoke()
                    VisibilityBox(isMapReady) {
                        MapThumbnailButtons(item, onClickThumbnail, onClickDownloadImage)
                    }
                }
            }
        }
    }
}

@Composable
private fun MapHistoryList(
    historyList: List<HistoryItem>,
    isLiveHistory: Boolean,
    isEditMode: Boolean,
    onDrawMap: (item: HistoryItem) -> Unit,
    isMapReady: Boolean,
    onClickThumbnail: (Boolean) -> Unit,
    onClickDownloadImage: (Boolean) -> Unit,
    selectedList: List<HistoryItem>,
    onLongClick: () -> Unit,
    onCheckedChange: (item: HistoryItem, isChecked: Boolean) -> Unit,
    onClickDelete: () -> Unit,
    onDeleteItem: (item: HistoryItem) -> Unit,
    mapContent: @Composable () -> Unit
) {
    // An empty list shows only the no-data icon and message, so no delete button appears even in
    // edit mode.
    if (historyList.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                EventIconImage(R.drawable.conre_ic_no_data)
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = if (isLiveHistory) {
                        stringResource(R.string.conre_live_history_empty)
                    } else {
                        stringResource(R.string.conre_parking_history_empty)
                    },
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.body2_2
                )
            }
        }
    } else {
        val scaffoldScrollState = rememberLazyListState()
        // Null means no row is expanded; otherwise this holds the item of the only expanded row.
        // Tapping that row again sets it back to null. scrollingIndex is its current index, or -1.
        var expandedItem by remember { mutableStateOf<HistoryItem?>(null) }
        // indexOf gives -1 when the expanded item is no longer in the list, for example after a
        // delete, and then no row matches expandedItem either.
        val scrollingIndex = expandedItem?.let { historyList.indexOf(it) } ?: -1
        // Keyed on the index, so scrolling happens when a row expands or its position changes. For
        // example, expanding the third row gives index 2 and scrolls it to the top. Collapsing
        // gives -1 and nothing scrolls.
        LaunchedEffect(key1 = scrollingIndex, block = {
            if (scrollingIndex >= 0) {
                scaffoldScrollState.animateScrollToItem(
                    index = scrollingIndex
                )
            }
        })
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            AnchoredDragLazyColumn(
                state = scaffoldScrollState,
                contentPadding = PaddingValues(
                    bottom = if (isEditMode) 80.dp else 0.dp
                )
            ) { onCloseSwipeMenu, onAnchoredDragStateChanged ->
                items(historyList) { item ->
                    val index = historyList.indexOf(item)
                    MapHistoryItem(
                        item = item,
                        isLiveHistory = isLiveHistory,
                        isEditMode = isEditMode,
                        isExpanded = expandedItem == item,
                        isMapReady = isMapReady,
                        selectedList = selectedList,
                        onClick = { expandedItem = if (expandedItem == item) null else item },
                        onLongClick = onLongClick,
                        onAnchoredDragStateChanged = onAnchoredDragStateChanged,
                        onClickThumbnail = onClickThumbnail,
                        onClickDownloadImage = onClickDownloadImage,
                        onCloseSwipeMenu = onCloseSwipeMenu,
                        onCheckedChange = { isChecked -> onCheckedChange.invoke(item, isChecked) },
                        onDelete = { onDeleteItem.invoke(item) },
                        onDrawMap = onDrawMap,
                        mapContent = mapContent
                    )
                }
            }
            if (isEditMode) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 16.dp)
                        .align(Alignment.BottomCenter)
                ) {
                    // The button is enabled only while something is selected. It shows the confirm
                    // popup through the view model, and the popup then deletes the selection.
                    primaryButton(
                        text = stringResource(R.string.conre_delete),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = selectedList.isNotEmpty(),
                        onClick = {
                            onClickDelete.invoke()
                        }
                    )
                }
            }
        }
    }
}

// The map content and thumbnail buttons of an expanded row, over the shared map view.

/**
 * The map of an expanded history row: the shared map view with the share and current-location
 * buttons at its bottom end.
 */
@Composable
private fun HistoryMapContent(
    mapView: View,
    onClickShare: () -> Unit,
    onClickLocation: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            // The one map view moves between rows, so it leaves the row it was shown in first.
            factory = { mapView.also { (it.parent as? ViewGroup)?.removeView(it) } },
            modifier = Modifier.fillMaxSize()
        )
        // Drawn after the AndroidView in the same Box, so the share and location buttons sit above
        // the map.
        MapBottomButtons(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(horizontal = 8.dp, vertical = 16.dp),
            onClickShare = onClickShare,
            onClickLocation = onClickLocation
        )
    }
}

/**
 * The front and rear images of a history item over its map, each with its download button; a
 * side without an image shows nothing.
 */
@Composable
private fun MapThumbnailButtons(
    item: HistoryItem,
    onClickThumbnail: (Boolean) -> Unit,
    onClickDownloadImage: (Boolean) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The front image is stacked above the rear one in a 160dp column with 4dp between them.
        Column(
            modifier = Modifier.width(160.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The two calls differ only in their URL and isFront, and both share the same click
            // and download callbacks.
            ThumbnailImage(
                uris = listOf(item.forwardUrl()).filterNot { it.isBlank() },
                isFront = true,
                onClickImage = onClickThumbnail,
                onClickDownloadButton = onClickDownloadImage
            )
            ThumbnailImage(
                uris = listOf(item.backwardUrl()).filterNot { it.isBlank() },
                isFront = false,
                onClickImage = onClickThumbnail,
                onClickDownloadButton = onClickDownloadImage
            )
        }
    }
}

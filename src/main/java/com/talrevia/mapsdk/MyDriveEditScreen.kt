/*
 * Shows a scrollable list of daily drive entries, each with a checkbox, so the user can pick
 * entries and delete them. editScreen holds the selection as a list of checked entries plus a
 * select-all flag toggled by the top bar action; each row reports taps back through onChecked and
 * is redrawn from that list. Pressing the delete button hands control to deleteClickAction.
 * Whenever the view model's popupState becomes ConfirmDeleteWithSubText, a confirm popup appears,
 * and confirming passes a copy of the selection to onRequestDelete. A NetworkError popup state
 * instead ends the flow with a Finish navigation event.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R
import kotlinx.datetime.LocalDate

@Composable
private fun dailyEditItem(
    dailyInfo: DriveDailyInfo,
    isChecked: Boolean = false,
    onChecked: (Boolean) -> Unit,
) {
    // The day label is parsed with the basic ISO pattern, so a label such as "20240801" becomes 1
    // August 2024; when parseDayLabel yields null, the row falls back to today's date.
    val day = LocalDate.parseDayLabel(dailyInfo.dayLabel, LocalDate.Formats.ISO_BASIC)
    val displayDay = day ?: LocalDate.today()
    val koreanDate = displayDay.format24()
    val bgColor = if (isChecked) BlackBoxColors.color14 else BlackBoxColors.color25
    // The interaction source is remembered so the ripple keeps the same press state across
    // recompositions of this row.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple()

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(bgColor)
                .clickable(interactionSource = interactionSource, indication = indication) {
                    // The row keeps no state of its own; it reports the opposite of what it was
                    // given, and the caller decides whether that change shows up.
                    onChecked(!isChecked)
                },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The leading slot puts the checkbox icon, then the weekday icon, each followed by 16dp of
        // space, before the date and time text.
        MultiLineItem(
            firstText = koreanDate,
            secondText = dailyInfo.timeText,
            modifier =
                Modifier
                    .background(bgColor),
            paddingValues = PaddingValues(start = 16.dp, end = 8.dp),
            leadingContent = {
                IconImage(
                    id = if (isChecked) R.drawable.conre_selection_checkbox_sel else R.drawable.conre_selection_checkbox_nor,
                )
                Spacer(
                    modifier =
                        Modifier
                            .width(16.dp),
                )
                IconImage(
                    id = getDayOfWeekIconRes(displayDay.dayOfWeek),
                )
                Spacer(
                    modifier =
                        Modifier
                            .width(16.dp),
                )
            },
            trailingContent = {
                val title = getDaysAgoText(displayDay)
                if (Utils.isEmptyText(title).not()) {
                    // The spacer and badge are added only when getDaysAgoText gives non-empty
                    // text, so rows without that text end right after the time text.
                    Spacer(
                        modifier = Modifier.width(8.dp),
                    )
                    // The 99dp corner radius is more than half the 18dp height, so Compose clamps
                    // the corners and the badge is drawn as a fully rounded pill.
                    Box(
                        modifier =
                            Modifier
                                .wrapContentWidth()
                                .height(18.dp)
                                .background(
                                    color = BlackBoxColors.color25,
                                    shape = RoundedCornerShape(99.dp),
                                ).border(
                                    width = 1.dp,
                                    color = BlackBoxColors.color12,
                                    shape = RoundedCornerShape(99.dp),
                                ),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            modifier = Modifier.padding(horizontal = 8.dp),
                            text = title,
                            color = BlackBoxColors.color01,
                            style = MaterialTheme.typography.caption,
                        )
                    }
                }
            },
        )
    }
}

@Composable
fun editScreen(
    viewModel: BaseViewModel2,
    items: List<DriveDailyInfo>,
    initialIndex: Int,
    onBack: () -> Unit,
    onRequestDelete: (List<DriveDailyInfo>) -> Unit,
) {
    // Collecting with the lifecycle means popup changes are only observed while the screen is at
    // least started.
    val uiState by viewModel.popupState.collectAsStateWithLifecycle()
    // This is the select-all flag, separate from the actual selection held in checkedItems.
    var isChecked by remember { mutableStateOf(false) }
    // Rows test membership with contains and remove entries with remove, so selection depends on
    // how DriveDailyInfo defines equality.
    val checkedItems = remember { mutableStateListOf<DriveDailyInfo>() }
    val lazyListState = rememberLazyListState()
    val context = LocalContext.current
    val isRewardPointSupport =
        AppPrefs.getBooleanOrTrue(
            context,
            AppPrefs.rewardPointSupportFlagKey,
        )

    // Shown for as long as the popup state stays NetworkError; the screen does not clear that
    // state itself.
    if (uiState is PopupState.NetworkError) {
        NetworkErrorPopup {
            viewModel.sendNavigationEvent(FlowEvent.Navigation.Finish)
        }
    }

    (uiState as? PopupState.ConfirmDeleteWithSubText)?.let { info ->
        CommonPopup(
            title = stringResource(R.string.conre_confirm_remove_list),
            message = info.subText,
            positiveText = stringResource(R.string.conre_ok),
            negativeText = stringResource(R.string.conre_cancel),
            onPositiveClick = {
                viewModel.clearPopupState()
                onRequestDelete(checkedItems.toList())
                checkedItems.clear()
            },
            onNegativeClick = {
                viewModel.clearPopupState()
            },
        )
    }

    // Selecting all copies every item into the checked list
    LaunchedEffect(isChecked) {
        if (isChecked) {
            checkedItems.clear()
            checkedItems.addAll(items)
        }
    }

    // Keyed on initialIndex, so the jump happens on first composition and again only when a
    // different index is passed in.
    LaunchedEffect(initialIndex) {
        lazyListState.scrollToItem(initialIndex)
    }

    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.conre_my_drive_edit),
                onNavigationClick = onBack,
                showActionButton = true,
                onActionClick = {
                    if (isChecked) {
                        // Turning select-all off empties the selection here. Turning it on is
                        // handled by the LaunchedEffect keyed on the flag, which replaces the
                        // selection with every item.
                        checkedItems.clear()
                    }
                    isChecked = !isChecked
                },
            )
        },
        containerColor = BlackBoxColors.color25,
    ) {
        // The Box stacks the list and the delete button so the button floats over the bottom of
        // the list.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(it),
            contentAlignment = Alignment.TopStart,
        ) {
            LazyColumn(
                state = lazyListState,
                contentPadding = PaddingValues(bottom = 80.dp),
            ) {
                items(items) { item ->
                    dailyEditItem(
                        dailyInfo = item,
                        isChecked = checkedItems.contains(item),
                        onChecked = { checked ->
                            if (checked) {
                                // A row only asks for add when it is shown unchecked, so repeated
                                // taps do not put the same entry in twice.
                                checkedItems.add(item)
                            } else {
                                checkedItems.remove(item)
                                // Clearing the flag after any single deselection means the next
                                // top bar tap selects everything again instead of clearing the
                                // whole list.
                                isChecked = false
                            }
                        },
                    )
                }
            }

            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 20.dp,
                            vertical = 16.dp,
                        ).align(Alignment.BottomCenter),
                contentAlignment = Alignment.TopStart,
            ) {
                // The button is enabled only while at least one entry is checked.
                primaryButton(
                    text = stringResource(R.string.conre_delete),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !checkedItems.isEmpty(),
                    onClick = deleteClickAction(isRewardPointSupport, context, viewModel),
                )
            }
        }
    }
}

@Preview
@Composable
fun MyDriveEditScreenPreview() {
    // In preview the view model comes from the default viewModel() factory, with no real data
    // source.
    val viewModel: BaseViewModel2 = viewModel()
    editScreen(
        viewModel = viewModel,
        items = previewItems,
        initialIndex = 0,
        onBack = {},
        onRequestDelete = {},
    )
}

/**
 * Ten entries whose day labels run "20240801" to "20240809" and then, for index 9, "2024080"
 * followed by "10", giving "20240810".
 */
private val previewItems =
    List(10) {
        // Every entry gets the same key and values; only dayLabel differs, so equality and the
        // dates are what tell the rows apart.
        previewItem(
            key = "63ee8e017a20490883ddc158899c4323_202408",
            count = "230",
            registerDiagnosis = "2",
            dayLabel = "2024080${it + 1}",
            timeText = "오후 03:01 - 오후 03:04 주행",
        )
    }

// A preview row: the drive's id (key), distance (count), time taken (registerDiagnosis), day
// (dayLabel) and time range (timeText), under the names the preview list passes them by.
private fun previewItem(key: String, count: String, registerDiagnosis: String, dayLabel: String, timeText: String) =
    DriveDailyInfo(key, count, registerDiagnosis, dayLabel, timeText)

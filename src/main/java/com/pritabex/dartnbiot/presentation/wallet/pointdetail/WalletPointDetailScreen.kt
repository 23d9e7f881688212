/*
 * Renders a wallet point-history screen: a scaffold with a top bar, one scrolling list, and a
 * completion overlay shown after points are received. The list holds a summary card and three
 * sections (available, unavailable with filter chips, and used), each with a header, its rows or
 * an empty placeholder, and an optional "more" footer. The caller supplies all data and click
 * handlers, and the screen itself remembers only scroll state; sort dropdowns, filter chips and
 * footers just report taps through callbacks. EarnedPointListItem and UsedPointListItem turn
 * history records into text with driveDayText, driveTimeText and distanceText, then hand it to the
 * shared PointListItem layout. Small internal wrappers at the end expose the header, list header,
 * empty and footer pieces under other names.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.talrevia.mapsdk.DateConverter
import com.airbnb.lottie.LottieComposition
import com.talrevia.mapsdk.Li
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.PH
import com.talrevia.mapsdk.QA0
import com.talrevia.mapsdk.WalletDetailEarnedInfo
import com.talrevia.mapsdk.Xr
import com.talrevia.mapsdk.Zc
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.ce1
import com.talrevia.mapsdk.TopBar
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.RewardStatus
import com.talrevia.mapsdk.body2_1
import com.talrevia.mapsdk.jp1
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.wallet.WalletDialogs
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailItem.ContentHeader
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailItem.EarnedPointItem
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailItem.ListFooter
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailItem.ListHeader
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.WalletPointDetailItem.UsedPointItem
import kotlin.math.abs
import kotlinx.coroutines.launch
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.bodyLong2_2
import com.talrevia.mapsdk.title2_2
import com.talrevia.mapsdk.title3
import com.talrevia.mapsdk.title3_2
import com.talrevia.mapsdk.title4

/**
 * This is a stateless entry point, so the caller must pass every list, count, flag and selection
 * again whenever one changes, and each callback only reports what the user did. The three
 * *MoreHidden flags decide whether a section ends with a "more" footer. receivedPoint is both the
 * value shown in the overlay and the switch that turns the overlay on.
 */
@Composable
fun WalletPointDetailScreen(
    earnedPoint: Int,
    userPointInfo: WalletDetailEarnedInfo.UserPointInfo?,
    usedCount: Int,
    availableList: List<EarnedPointItem>,
    unAvailableList: List<EarnedPointItem>,
    usedList: List<UsedPointItem>,
    isAvailableMoreHidden: Boolean,
    isUnavailableMoreHidden: Boolean,
    isUsedMoreHidden: Boolean,
    selectedUnAvailableFilter: PointFilterType,
    selectedAvailableSortOpt: PointHistorySortOption,
    selectedUnAvailableSortOpt: PointHistorySortOption,
    selectedUsedSortOpt: PointHistorySortOption,
    composition: LottieComposition?,
    receivedPoint: Int,
    topBarActions: List<ce1>,
    onClickAvailableSortOptDropdown: () -> Unit,
    onClickUnAvailableFilter: (PointFilterType) -> Unit,
    onClickUnAvailableSortOptDropdown: () -> Unit,
    onClickUsedSortOptDropdown: () -> Unit,
    onClickMoreAvailableList: () -> Unit,
    onClickMoreUnAvailableList: () -> Unit,
    onClickUsedList: () -> Unit,
    onBack: () -> Unit,
) {
    // The top bar title is a fixed string resource, and topBarActions pass through unchanged.
    Scaffold(
        topBar = {
            TopBar(
                stringResource(R.string.conre_inavi_point),
                onBackClick = onBack,
                actions = topBarActions,
            )
        },
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .background(color = BlackBoxColors.color25)
                .padding(paddingValues = paddingValues),
            contentAlignment = Alignment.Center,
        ) {
            // Parameters are forwarded under new names: UnAvailable becomes Unavailable and
            // onClickUsedList becomes onClickMoreUsed. Several callbacks share the type () ->
            // Unit, so a swapped pairing would still compile; keep the names matched when adding
            // parameters.
            PointHistoryContent(
                earnedPoint = earnedPoint,
                userPointInfo = userPointInfo,
                usedCount = usedCount,
                availableList = availableList,
                unavailableList = unAvailableList,
                usedList = usedList,
                isAvailableMoreHidden = isAvailableMoreHidden,
                isUnavailableMoreHidden = isUnavailableMoreHidden,
                isUsedMoreHidden = isUsedMoreHidden,
                selectedUnavailableFilter = selectedUnAvailableFilter,
                selectedAvailableSort = selectedAvailableSortOpt,
                selectedUnavailableSort = selectedUnAvailableSortOpt,
                selectedUsedSort = selectedUsedSortOpt,
                onClickAvailableSort = onClickAvailableSortOptDropdown,
                onClickUnavailableFilter = onClickUnAvailableFilter,
                onClickUnavailableSort = onClickUnAvailableSortOptDropdown,
                onClickUsedSort = onClickUsedSortOptDropdown,
                onClickMoreAvailable = onClickMoreAvailableList,
                onClickMoreUnavailable = onClickMoreUnAvailableList,
                onClickMoreUsed = onClickUsedList,
            )
            // Overlay shown after points were received; it swallows clicks on the content below
            if (receivedPoint >= 0) {
                // The overlay is declared after PointHistoryContent inside the Box, so it is drawn
                // on top of the list. The null indication means the catch-all clickable shows no
                // ripple. Example: a receivedPoint of 0 still shows the overlay with the value 0;
                // only a negative value hides it.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Xr.b(BlackBoxColors.color25, 0.6f))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {},
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The weight-1 spacer above and the fixed 48 dp spacer below push the pill
                    // toward the bottom of the screen.
                    Spacer(Modifier.weight(1f))
                    Row(
                        modifier = Modifier
                            .background(
                                color = Xr.b(BlackBoxColors.color01, 0.8f),
                                shape = RoundedCornerShape(99.dp),
                            )
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        PH.a(R.drawable.conre_ic_complete)
                        Spacer(Modifier.width(4.dp))
                        // The received amount is inserted as its plain toString text.
                        Text(
                            text = stringResource(R.string.wallet_received_point_done, receivedPoint.toString()),
                            color = BlackBoxColors.color25,
                            style = MaterialTheme.typography.body2_2,
                        )
                        Spacer(Modifier.width(12.dp))
                    }
                    Spacer(Modifier.height(48.dp))
                }
                // LottieAnimation is a sibling of the Column inside the Box, so the Box's Center
                // alignment places it in the middle and it is drawn above the overlay.
                LottieAnimation(composition)
            }
        }
    }
}

/**
 * Builds the single scrolling list and the floating scroll-up button. The section count texts are
 * prepared before the list is built, and each section's order is fixed by the item calls below.
 */
@Composable
private fun PointHistoryContent(
    earnedPoint: Int,
    userPointInfo: WalletDetailEarnedInfo.UserPointInfo?,
    usedCount: Int,
    availableList: List<EarnedPointItem>,
    unavailableList: List<EarnedPointItem>,
    usedList: List<UsedPointItem>,
    isAvailableMoreHidden: Boolean,
    isUnavailableMoreHidden: Boolean,
    isUsedMoreHidden: Boolean,
    selectedUnavailableFilter: PointFilterType,
    selectedAvailableSort: PointHistorySortOption,
    selectedUnavailableSort: PointHistorySortOption,
    selectedUsedSort: PointHistorySortOption,
    onClickAvailableSort: () -> Unit,
    onClickUnavailableFilter: (PointFilterType) -> Unit,
    onClickUnavailableSort: () -> Unit,
    onClickUsedSort: () -> Unit,
    onClickMoreAvailable: () -> Unit,
    onClickMoreUnavailable: () -> Unit,
    onClickMoreUsed: () -> Unit,
) {
    // The LazyColumn, the derived visibility flag and the scroll-up click all share this one
    // listState, so they always refer to the same scroll position.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // derivedStateOf makes readers recompose only when canScrollBackward flips, not on every
    // scroll offset change. The flag turns true as soon as the list has moved off its starting
    // position.
    val isScrollUpVisible by remember { derivedStateOf { listState.canScrollBackward } }
    // A null userPointInfo counts as 0. HeaderContent reads the same i() value again for the
    // summary card.
    val availablePointCount = userPointInfo?.i() ?: 0
    // These texts are built here because stringResource needs a composable context, and the
    // LazyColumn builder lambda is not one. The count is both the format argument and the text
    // searched for, so the two must be the same number for countAnnotatedText to find and colour
    // it.
    val spannedAvailableCount = countAnnotatedText(
        stringResource(
            id = R.string.wallet_earned_point_detail_available_point_count,
            availablePointCount,
        ),
        availablePointCount,
    )
    val unavailablePointCount = userPointInfo?.j() ?: 0
    val spannedUnavailablePoint = countAnnotatedText(
        stringResource(
            id = R.string.wallet_earned_point_detail_unavailable_point_count,
            unavailablePointCount,
        ),
        unavailablePointCount,
    )
    // usedCount comes straight from the caller, while the other two counts are read from
    // userPointInfo.
    val spannedUsedPointCount = countAnnotatedText(
        stringResource(
            id = R.string.wallet_earned_point_detail_used_point_count,
            usedCount,
        ),
        usedCount,
    )

    Box(
        contentAlignment = Alignment.BottomEnd,
    ) {
        // Item order is fixed: the summary card first, then for each of the three sections a
        // header, its rows or one placeholder, and an optional footer. A trailing spacer ends the
        // list.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
        ) {
            item { HeaderContent(ContentHeader(earnedPoint, userPointInfo)) }
            item {
                // The filter slot of this ListHeader is null and no filters are passed, so no
                // chips are drawn. When the list is empty, the isNotEmpty flag is false and the
                // dropdown is disabled and shows RECENTLY.
                PointListHeader(
                    header = ListHeader(
                        spannedAvailableCount,
                        availableList.isNotEmpty(),
                        selectedAvailableSort,
                        null,
                    ),
                    onClickSortOptDropdown = onClickAvailableSort,
                )
            }

            // An empty list yields exactly one placeholder item instead of rows. The footer check
            // below is separate, so a footer still follows the placeholder if the caller leaves
            // isAvailableMoreHidden false.
            if (availableList.isEmpty()) {
                item { PointListEmptyContent(stringResource(R.string.no_point_history)) }
            } else {
                // Keys are taken from each item's hashCode, so Compose keeps an item's position
                // and state attached to it when a new sort option reorders the list.
                items(availableList, key = { it.hashCode() }) {
                    EarnedPointListItem(item = it)
                }
            }
            // The flag is negated: false means the footer is shown.
            if (!isAvailableMoreHidden) {
                item { PointListFooter(ListFooter(onClickMoreAvailable)) }
            }

            item {
                // Only this section gets filter chips. The three values listed here are exactly
                // the ones PointListHeader treats as enabling chips, so a selected filter keeps
                // all chips clickable even when the filtered list is empty.
                PointListHeader(
                    header = ListHeader(
                        spannedUnavailablePoint,
                        unavailableList.isNotEmpty(),
                        selectedUnavailableSort,
                        selectedUnavailableFilter,
                    ),
                    filters = listOf(PointFilterType.UNAVAILABLE, PointFilterType.RECEIVED, PointFilterType.LOST),
                    onClickFilter = onClickUnavailableFilter,
                    onClickSortOptDropdown = onClickUnavailableSort,
                )
            }
            if (unavailableList.isEmpty()) {
                item { PointListEmptyContent(stringResource(R.string.no_point_history)) }
            } else {
                items(unavailableList, key = { it.hashCode() }) {
                    EarnedPointListItem(item = it)
                }
            }

            if (!isUnavailableMoreHidden) {
                item { PointListFooter(ListFooter(onClickMoreUnavailable)) }
            }

            item {
                PointListHeader(
                    header = ListHeader(
                        spannedUsedPointCount,
                        usedList.isNotEmpty(),
                        selectedUsedSort,
                        null,
                    ),
                    onClickSortOptDropdown = onClickUsedSort,
                )
            }

            if (usedList.isEmpty()) {
                // The used section uses a different empty message from the other two sections.
                item { PointListEmptyContent(stringResource(R.string.wallet_no_earned_point_info)) }
            } else {
                items(usedList, key = { it.hashCode() }) {
                    UsedPointListItem(item = it)
                }
            }

            if (!isUsedMoreHidden) {
                item { PointListFooter(ListFooter(onClickMoreUsed)) }
            }
            item {
                // Leaves room for the scroll-up button at the end of the list
                Spacer(Modifier.height(if (isScrollUpVisible) 72.dp else 0.dp))
            }
        }
        // The button is placed after the LazyColumn in a BottomEnd-aligned Box, so it floats over
        // the lower right corner of the list.
        if (isScrollUpVisible) {
            ScrollUp(
                onClick = {
                    coroutineScope.launch {
                        // animateScrollToItem is a suspend function, so it runs in the
                        // composition-bound scope, which is cancelled when this content leaves
                        // composition.
                        listState.animateScrollToItem(0)
                    }
                },
            )
        }
    }
}

/**
 * Shared row layout for earned and used points. The left column holds the title, subtitle and a
 * details line; the right column holds the point value and an optional status button; a bottom
 * divider follows unless isLastItem is set. isEventNull turns on the extra drive label, a vertical
 * divider and the grade badge. A null statusTextRes removes both the button and its spacer.
 */
@Composable
private fun PointListItem(
    title: String,
    subTitle: String,
    moveTimeText: String,
    pointValue: Int,
    @StringRes statusTextRes: Int?,
    isEventNull: Boolean = false,
    grade: jp1? = null,
    isLastItem: Boolean = false,
    isGetStatus: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    Column {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
            ) {
                // Title and subtitle are capped at one line with an ellipsis, so long text is cut
                // rather than wrapped.
                Text(
                    text = title,
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.bodyLong2_2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = subTitle,
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.bodyLong2_2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(6.dp))
                Row(
                    modifier = Modifier.height(24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label and the divider-plus-grade block share the isEventNull condition,
                    // so moveTimeText is framed by both or by neither.
                    if (isEventNull) {
                        Text(
                            text = stringResource(R.string.wallet_drive_distance),
                            color = BlackBoxColors.color15,
                            style = MaterialTheme.typography.body2_2
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    Text(
                        text = moveTimeText,
                        color = BlackBoxColors.color15,
                        style = MaterialTheme.typography.bodyLong2_2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (isEventNull) {
                        VerticalDivider(
                            modifier = Modifier
                                .height(10.dp)
                                .padding(start = 8.dp, end = 8.dp),
                            color = BlackBoxColors.color15,
                            thickness = 1.dp,
                        )
                        // A null grade drops only the badge; the vertical divider before it is
                        // still drawn.
                        grade?.let {
                            Box(
                                modifier = Modifier
                                    .background(
                                        color = Xr.b(gradeColor(it), 0.1f),
                                        shape = RoundedCornerShape(size = 99.dp),
                                    )
                                    .padding(
                                        start = 8.dp,
                                        end = 8.dp,
                                    )
                            ) {
                                // gradeColor supplies the text colour and, through Xr.b with 0.1f,
                                // the badge background, so one change in gradeColor restyles both.
                                Zc.a(
                                    stringResource(gradeLabelRes(it)),
                                    color = gradeColor(it),
                                    fontSize = MaterialTheme.typography.body2_2.fontSize,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.body2_2,
                                )
                            }
                        }
                    }
                }
            }
            Column(
                modifier = Modifier.padding(start = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PH.a(R.drawable.conre_ic_coin)
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = stringResource(
                            id = R.string.wallet_point,
                            QA0.a(pointValue)
                        ),
                        color = BlackBoxColors.color18,
                        style = MaterialTheme.typography.title2_2
                    )
                }
                // isEnabled follows isGetStatus, and onClick is called through ?.. A row without a
                // handler still shows the button, but tapping it does nothing.
                statusTextRes?.let {
                    Spacer(Modifier.height(8.dp))
                    WalletDialogs.PointStatusButton(
                        it,
                        isEnabled = isGetStatus,
                        onClick = { onClick?.invoke() }
                    )
                }
            }
        }
        if (!isLastItem) {
            HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
        }
    }
}

/**
 * A fixed 188 dp placeholder card. Padding is applied before background, so the rounded card is
 * inset 16 dp from each side instead of filling the width.
 */
@Composable
private fun PointListEmptyContent(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(188.dp)
            .padding(start = 16.dp, end = 16.dp)
            .background(color = BlackBoxColors.color14, shape = RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PH.a(R.drawable.conre_ic_no_data)
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = text,
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.body2_2,
            )
        }
    }
}

@Composable
private fun PointListFooter(
    footer: ListFooter,
) {
    // One full-width control, inset 20 dp, calls footer.onClick. Loading more rows is left
    // entirely to the caller.
    Box(
        modifier = Modifier.padding(top = 16.dp, start = 20.dp, end = 20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Li.n(
            stringResource(R.string.more),
            Modifier.fillMaxWidth(),
            onClick = footer.onClick
        )
    }
}

/**
 * Builds a row title from a yyyyMMddHHmmss timestamp. It shows a date, with the year included only
 * when DateConverter.yearsBetween reports a nonzero gap, followed by an optional relative-day
 * suffix chosen from the signed day difference.
 */
private fun driveDayText(
    context: Context,
    moveDateTime: String,
    isLostPoint: Boolean = false,
): String {
    val moveCalendar = DateConverter.parse(moveDateTime, "yyyyMMddHHmmss")
    // Today is formatted with a day-only pattern and parsed back with that same pattern before the
    // comparisons below.
    val today = DateConverter.parse(DateConverter.today("yyyyMMdd"), "yyyyMMdd")
    val yearDiff = abs(DateConverter.yearsBetween(moveCalendar, today))
    // Example: a yearDiff of 0 gives the shorter month-day pattern, and a yearDiff of 2 adds the
    // year.
    val timeFormat = if (yearDiff != 0) "yyyy년 MM월 dd일" else "MM월 dd일"
    val dateText = DateConverter.format(moveCalendar, timeFormat)
    // Only remainDay values of zero or below can get a suffix; positive values leave dayText
    // empty.
    val remainDay = DateConverter.daysBetween(today, moveCalendar).toInt()
    var dayText = ""
    // Traced: 0 gives the today label in parentheses, and -1 gives the yesterday label. -4 passes
    // "4" to the days-old string. -30 for a lost point with yearDiff 1 passes "1" to the years-old
    // string, and -30 for any other point leaves the suffix empty.
    if (remainDay <= 0) {
        if (remainDay == 0) {
            dayText = "(" + context.getString(R.string.today) + ")"
        } else if (remainDay == -1) {
            dayText = "(" + context.getString(R.string.yesterday) + ")"
        } else if (remainDay >= -6) {
            dayText = context.getString(R.string.wallet_point_drive_history_old, abs(remainDay).toString())
        } else if (isLostPoint && yearDiff != 0) {
            dayText = context.getString(
                R.string.conre_wallet_point_drive_history_old_year,
                yearDiff.toString()
            )
        }
    }
    // dateText and dayText both go to one format string, so an empty dayText still reaches it as
    // an empty argument.
    return context.getString(R.string.wallet_point_drive_day, dateText, dayText)
}

/**
 * A blue summary card with a subtitle, an image overlaid with a point-amount pill, a divider and a
 * centred description. The pill shows header.point. The description is filled from userPointInfo's
 * i() and h(), each falling back to 0 when userPointInfo is null.
 */
@Composable
private fun HeaderContent(header: ContentHeader) {
    val availablePointCount = (header.userPointInfo?.i() ?: 0).toString()
    val pointDescription = stringResource(
        R.string.conre_wallet_earned_point_detail,
        availablePointCount,
        QA0.a(header.userPointInfo?.h() ?: 0)
    )
    Column(
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        Spacer(Modifier.height(24.dp))
        Column(
            modifier = Modifier.background(
                color = Color(0xFF5C83E7),
                shape = RoundedCornerShape(8.dp),
            ),
        ) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.wallet_earned_point_detail_subtitle),
                color = BlackBoxColors.color25,
                modifier = Modifier.padding(start = 16.dp),
                style = MaterialTheme.typography.title4,
            )
            Spacer(Modifier.height(34.dp))
            // The Box stacks the full-width image and the Column. The Column is declared second,
            // so the pill sits above the image, 20 dp from its top.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                PH.a(
                    R.drawable.conre_ic_wallet_coin,
                    Modifier.fillMaxWidth(),
                    scale = ContentScale.FillWidth
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Spacer(Modifier.height(20.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier
                            .background(
                                color = Xr.b(BlackBoxColors.color01, 0.3f),
                                shape = RoundedCornerShape(99.dp)
                            )
                            .padding(4.dp)
                    ) {
                        PH.a(R.drawable.conre_ic_coin)
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = stringResource(R.string.wallet_point, QA0.a(header.point)),
                            color = BlackBoxColors.color25,
                            style = MaterialTheme.typography.body2_1
                        )
                        Spacer(Modifier.width(4.dp))
                    }
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                thickness = 1.dp,
                color = BlackBoxColors.color12,
            )
            Spacer(Modifier.height(12.dp))
            // The first 12 characters are drawn with the font family of another text style
            val formattedAvailable = buildAnnotatedString {
                // Example: for a 20-character description, characters 0 to 11 get title3's font
                // family and characters 12 to 19 keep title2_2. The description must be at least
                // 12 characters long for the end index of 12 to be valid.
                withStyle(style = SpanStyle(fontFamily = MaterialTheme.typography.title3.fontFamily)) {
                    append(pointDescription, 0, 12)
                }
                append(pointDescription, 12, pointDescription.length)
            }
            // The span overrides only the font family of the first part; size, weight and the
            // color25 colour apply to the whole text.
            Text(
                text = formattedAvailable,
                color = BlackBoxColors.color25,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.title2_2,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(12.dp))
        }
    }
}

@Composable
@Preview
private fun HeaderPreview() {
    // A fixed ContentHeader lets the card render without any caller data.
    HeaderContent(header = ContentHeader(120, WalletDetailEarnedInfo.UserPointInfo(34500, 2, 2)))
}

@Composable
@Preview
private fun ListItemPreview() {
    Box(
        modifier = Modifier.background(color = BlackBoxColors.color25),
        contentAlignment = Alignment.TopStart,
    ) {
        // Builds a single earned row from an inline history record, with a click lambda that does
        // nothing.
        EarnedPointListItem(
            item = EarnedPointItem(
                WalletInfo.EarnedPointHistory(
                    moveStartDt = "20190502012643",
                    safeScoreGrade = "GOOD",
                    status = "EXPIRED",
                ),
                false,
                {},
            )
        )
    }
}

@Composable
@Preview
private fun ListItemLostPreview() {
    Box(
        modifier = Modifier.background(color = BlackBoxColors.color25),
        contentAlignment = Alignment.TopStart,
    ) {
        // Differs from ListItemPreview only in the status string and the boolean argument.
        EarnedPointListItem(
            item = EarnedPointItem(
                WalletInfo.EarnedPointHistory(
                    moveStartDt = "20190502012643",
                    safeScoreGrade = "GOOD",
                    status = "LOST",
                ),
                true,
                {},
            )
        )
    }
}

@Preview
@Composable
private fun ReceivablePointListHeaderPreview() {
    Box(
        modifier = Modifier.background(color = BlackBoxColors.color25),
        contentAlignment = Alignment.TopStart,
    ) {
        // With isEnabled false, the dropdown is drawn disabled and shows RECENTLY. No filters are
        // passed, so the selected UNAVAILABLE filter has no chips to mark.
        val text = countAnnotatedText(
            stringResource(
                id = R.string.wallet_earned_point_detail_available_point_count,
                0,
            ),
            0
        )
        PointListHeader(
            header = ListHeader(
                text,
                false,
                PointHistorySortOption.RECENTLY,
                PointFilterType.UNAVAILABLE,
            ),
        )
    }
}

@Preview
@Composable
private fun ReceivedPointListHeaderPreview() {
    Box(
        modifier = Modifier.background(color = BlackBoxColors.color25),
        contentAlignment = Alignment.TopStart,
    ) {
        val text = countAnnotatedText(
            stringResource(
                id = R.string.wallet_earned_point_detail_unavailable_point_count,
                0,
            ),
            0,
        )
        // Here isEnabled is false but the selected filter is UNAVAILABLE, so the chips stay
        // clickable while the sort dropdown is disabled. No onClickFilter is given, so tapping a
        // chip does nothing.
        PointListHeader(
            header = ListHeader(
                text,
                false,
                PointHistorySortOption.RECENTLY,
                PointFilterType.UNAVAILABLE,
            ),
            filters = listOf(
                PointFilterType.UNAVAILABLE,
                PointFilterType.RECEIVED,
                PointFilterType.LOST
            ),
        )
    }
}

/**
 * Section header: the coloured count text with a sort dropdown on the right, and below it a row of
 * filter chips when filters is not empty. Both controls report through optional callbacks; a null
 * callback leaves the control drawn but with no effect.
 */
@Composable
private fun PointListHeader(
    header: ListHeader,
    filters: List<PointFilterType> = emptyList(),
    onClickFilter: ((PointFilterType) -> Unit)? = null,
    onClickSortOptDropdown: (() -> Unit)? = null,
) {
    // A selected filter among the three chip values forces the chips on, so the user can switch
    // filters even when the current one has emptied the list. Any other value, including null,
    // lets the chips follow header.isEnabled.
    val isFilterEnabled = when (header.selectedFilter) {
        PointFilterType.UNAVAILABLE, PointFilterType.RECEIVED, PointFilterType.LOST -> true
        else -> header.isEnabled
    }
    // An empty section always shows RECENTLY, whatever option the caller has stored, because its
    // dropdown is disabled.
    val currentSort = if (header.isEnabled) header.selectedSortOpt else PointHistorySortOption.RECENTLY
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Spacer(Modifier.height(40.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                header.text,
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title3_2,
            )
            Spacer(Modifier.weight(1f))
            // header.isEnabled is passed as expanded, so one flag controls both whether the
            // dropdown is clickable and which option is shown.
            SortOptDropdown(
                sortOpt = currentSort,
                expanded = header.isEnabled,
                onClick = { onClickSortOptDropdown?.invoke() }
            )
        }
        Spacer(Modifier.height(12.dp))
        // Without filters, both the chip row and its 16 dp spacer are skipped, so the available
        // and used headers are shorter.
        if (filters.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Chip text is the enum constant's name, not a string resource. The selected chip
                // is marked only by its colour.
                items(filters) { filter ->
                    Text(
                        text = filter.name,
                        modifier = Modifier.clickable(enabled = isFilterEnabled) {
                            onClickFilter?.invoke(filter)
                        },
                        color = if (filter == header.selectedFilter) BlackBoxColors.color18 else BlackBoxColors.color15,
                        style = MaterialTheme.typography.body2_2,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * A clickable label with an arrow; it draws no menu itself, so showing the options is left to
 * onClick. expanded works as an enabled flag: false turns off clicks and switches the text colour
 * and the arrow image.
 */
@Composable
private fun SortOptDropdown(
    sortOpt: PointHistorySortOption,
    expanded: Boolean = true,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(start = 6.dp)
            .clickable(enabled = expanded, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(sortOpt.c()),
            color = if (expanded) BlackBoxColors.color15 else BlackBoxColors.color13,
            style = MaterialTheme.typography.body2_2
        )
        Spacer(Modifier.width(4.dp))
        PH.a(
            if (expanded) R.drawable.conre_ic_arrow_small_down_nor else R.drawable.conre_ic_arrow_small_down_dis
        )
    }
}

/**
 * Sets the status to the used label and leaves isGetStatus false and onClick null, so the button
 * is drawn disabled. isLastItem is not passed, so every used row keeps its bottom divider.
 * driveDayText is called without isLostPoint, so no years-old suffix can appear.
 */
@Composable
private fun UsedPointListItem(item: UsedPointItem) {
    val info = item.info
    PointListItem(
        title = driveDayText(LocalContext.current, info.m()),
        subTitle = info.k(),
        moveTimeText = info.l(),
        pointValue = info.j(),
        statusTextRes = R.string.wallet_used,
    )
}

/**
 * Maps one earned record to PointListItem, with info.s() steering three things at once. When s()
 * is non-null, driveTimeText and distanceText return its values and isEventNull is false, which
 * hides the drive label, divider and grade badge. When it is null, both texts are formatted from
 * the record's own times and distance.
 */
@Composable
private fun EarnedPointListItem(item: EarnedPointItem) {
    val context = LocalContext.current
    val info = item.info
    // A status string that matches no RewardStatus name gives isLostPoint false here and a null
    // statusTextRes below, so the row has no button.
    val isLostPoint = RewardStatus.entries.find { it.name == info.C() } == RewardStatus.LOST
    val dayText = driveDayText(context, info.y(), isLostPoint)
    val timeText = driveTimeText(context, info.y(), info.w(), info.s())
    val distanceLabel = distanceText(context, info.p(), info.s())
    // The grade is looked up by name in jp1.entries; an unmatched name gives no badge. isGetStatus
    // comes from info.D() and is handed to the button as isEnabled. A tap forwards item.info to
    // item.onClickReceivePoint.
    PointListItem(
        title = dayText,
        subTitle = timeText,
        moveTimeText = distanceLabel,
        pointValue = info.z(),
        statusTextRes = RewardStatus.entries
            .find { it.name == info.C() }?.let {
                statusLabelRes(it)
            },
        isEventNull = info.s() == null,
        grade = jp1.entries.find { it.name == info.B() },
        isLastItem = item.isLastItem,
        isGetStatus = info.D(),
        onClick = { item.onClickReceivePoint(item.info) },
    )
}

/**
 * Splits text around the first occurrence of count's digits and colours that part with color19.
 * Example: "Total 12 points" with count 12 gives start 6 and end 8, so "Total " and " points" stay
 * plain and "12" is coloured. The digits must appear in text, as they do when count is also the
 * format argument.
 */
private fun countAnnotatedText(text: String, count: Int): AnnotatedString {
    return buildAnnotatedString {
        val countString = count.toString()
        val start = text.indexOf(countString)
        val end = countString.length + start
        append(text.substring(0, start))
        withStyle(style = SpanStyle(color = BlackBoxColors.color19)) {
            append(text.substring(start, end))
        }
        append(text.substring(end, text.length))
    }
}

/**
 * When event info is present, its k() text is returned as-is and neither timestamp is parsed.
 * Otherwise both yyyyMMddHHmmss values are formatted with the same hour-and-minute pattern and
 * joined into one string.
 */
internal fun driveTimeText(
    context: Context,
    moveStartDt: String,
    moveEndDt: String,
    eventInfo: WalletInfo.EarnedPointHistory.EventInfo?,
): String {
    if (eventInfo != null) {
        return eventInfo.k()
    }

    val startTimeText = DateConverter.format(DateConverter.parse(moveStartDt, "yyyyMMddHHmmss"), "a h시 m분")
    val endTimeText = DateConverter.format(DateConverter.parse(moveEndDt, "yyyyMMddHHmmss"), "a h시 m분")
    return context.getString(R.string.wallet_point_drive_time, startTimeText, endTimeText)
}

/**
 * Follows the same rule as driveTimeText: non-null event info wins, and its j() text replaces the
 * formatted distance.
 */
private fun distanceText(
    context: Context,
    distanceText: String?,
    eventInfo: WalletInfo.EarnedPointHistory.EventInfo?,
): String {
    if (eventInfo != null) {
        return eventInfo.j()
    }
    return context.getString(R.string.wallet_point_drive_distance, distanceText)
}

/**
 * The when must cover every RewardStatus entry. Adding a status requires a label here.
 */
private fun statusLabelRes(status: RewardStatus): Int = when (status) {
    RewardStatus.EXPIRED -> R.string.wallet_expired_point
    RewardStatus.RECEIVED -> R.string.wallet_received_point
    RewardStatus.GET -> R.string.wallet_get_point
    RewardStatus.LOST -> R.string.conre_wallet_extinct_point
}

/**
 * Exhaustive over jp1 with no else branch, so the compiler rejects a new jp1 entry until it has a
 * colour here and a label in gradeLabelRes.
 */
private fun gradeColor(grade: jp1): Color = when (grade) {
    jp1.BEST -> Color(0xFF8A46FF)
    jp1.EXCELLENT -> Color(0xFF615BFF)
    jp1.GOOD -> Color(0xFF2FB4FF)
    jp1.CAUTION -> Color(0xFFFF9900)
    jp1.WORST -> Color(0xFFFF6464)
}

private fun gradeLabelRes(grade: jp1): Int = when (grade) {
    jp1.BEST -> R.string.conre_wallet_driving_grade_best
    jp1.EXCELLENT -> R.string.conre_wallet_driving_grade_excellent
    jp1.GOOD -> R.string.conre_wallet_driving_grade_good
    jp1.CAUTION -> R.string.conre_wallet_driving_grade_caution
    jp1.WORST -> R.string.conre_wallet_driving_grade_worst
}

/**
 * A full-width Column with End alignment puts the button at the right edge, and the 12 dp spacer
 * lifts it off the bottom. The 72 dp list spacer in PointHistoryContent keeps the last row clear
 * of the button.
 */
@Composable
private fun ScrollUp(
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        Li.m(
            R.drawable.conre_ic_scroll_up,
            onClick = onClick,
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}

// The names the point-history row holders (PointHistory*Item) call these by
@Composable
internal fun renderPointContentHeader(item: ContentHeader) = HeaderContent(item)

/**
 * Arguments are forwarded by position: onFilterSelected becomes onClickFilter and onClick becomes
 * onClickSortOptDropdown.
 */
@Composable
internal fun pointListHeaderEntry(
    item: ListHeader,
    filters: List<PointFilterType> = emptyList(),
    onFilterSelected: ((PointFilterType) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) = PointListHeader(item, filters, onFilterSelected, onClick)

@Composable
internal fun renderPointListEmptyContent(text: String) = PointListEmptyContent(text)

@Composable
internal fun renderPointListFooter(item: ListFooter) = PointListFooter(item)

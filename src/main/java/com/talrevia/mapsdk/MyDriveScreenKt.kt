/*
 * Builds the Compose UI for a drive history screen with a daily tab and a monthly tab. Each tab
 * shows a map area above a collapsible list, and the title bar holds help and calendar toggles
 * that open a year/month/day picker. MyDriveScreen holds the selected date as year, month and day
 * state, seeds it from selectedDateString, and turns tab switches and calendar picks into
 * onRequestDailyInfo, onRequestMonthlyInfo or onDrawMonthlyReport calls. MyDrivePageContent splits
 * the height between map and list and reports through onChangeMapOffset how much of the page lies
 * above and below the map, while MyDriveListHandle flips the expanded flag that MyDriveScreen
 * owns. In the collapsed daily list, the row that is first visible when scrolling stops becomes
 * the selected drive, shows its distance and time, and triggers onRequestRouteLine; J adapts
 * MyDriveScreen to callers that take driving ids and an edit Intent.
 */
package com.talrevia.mapsdk

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.mydrive.MyDriveEditActivity
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import java.time.DayOfWeek
import java.time.YearMonth

/** ────────────────────────── Preview용 데이터 */
private val dailyInfoPreview = List(10) {
    // Ten identical daily entries. Through MyDriveDailyItem the distance "230" shows as "230m",
    // and the timeTaken "2" gives zero hours and two minutes, so it uses the minute format.
    DriveDailyInfo(
        drivingId = "63ee8e017a20490883ddc158899c4323_202408",
        distance  = "230",
        timeTaken = "2",
        day       = "20240807",
        timeRange = "오후 03:01 - 오후 03:04 주행"
    )
}

/**
 * Five identical monthly entries whose empty extra fails to parse, so MyDriveMonthlyItem shows
 * today's date and today's weekday icon on every row.
 */
private val monthlyInfoPreview = List(5) {
    MonthlyDriveInfo(
        name      = "asdf",
        latitude  = "37.40219",
        longitude = "127.11077",
        extra     = "",
        timeRange = "오전 11:12 - 오후 01:23 주행"
    )
}

/**
 * Preview용 월별탭+바텀시트 프리뷰
 */
@Preview(backgroundColor = 0xFF3870FF, showBackground = true)
@Composable
fun MyDriveMonthlyContentPreview() {
    val list = monthlyInfoPreview
    // Expanded flag owned by the preview: the handle click flips it, and MyDrivePageContent hands
    // it back to the content lambda as isExpanded.
    var expanded by remember { mutableStateOf(false) }

    MyDrivePageContent(
        hasItems          = dailyInfoPreview.isNotEmpty(),
        expanded          = expanded,
        showHeaderOverMap = false,
        onChangeMapOffset = { _, _ -> },
        header            = { MyDriveMonthlyHeader(text = "2024.08") }
    ) { isExpanded ->
        MyDriveListHandle(count = list.size, expanded = isExpanded) { expanded = !expanded }
        // weight(1f) is available because the content lambda runs in ColumnScope, so the list
        // fills whatever height the 40dp handle leaves inside the sheet.
        MyDriveMonthlyList(
            list            = list,
            modifier        = Modifier
                .fillMaxWidth()
                .weight(1f),
            onLongClickItem = { }
        )
    }
}

/**
 * MyDrive 화면의 레이아웃(지도 영역 + 핸들/리스트 영역)
 */
@Composable
private fun MyDrivePageContent(
    hasItems: Boolean,
    expanded: Boolean,
    showHeaderOverMap: Boolean,
    onChangeMapOffset: (Int, Int) -> Unit,
    header: @Composable () -> Unit,
    content: @Composable ColumnScope.(Boolean) -> Unit
) {
    // Bottom edge of the whole page in root coordinates, refreshed on every layout; the map area
    // subtracts its own bottom from it to get the height left below the map.
    var rootBottom by remember { mutableFloatStateOf(0f) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates -> rootBottom = coordinates.boundsInRoot().bottom }
    ) {
        /* 지도 위에 겹쳐 보이는 헤더 */
        if (showHeaderOverMap) {
            // Placed first in the Box, so the Column that follows is laid out from the same top
            // edge and drawn over it; the header overlaps the top of the map area instead of
            // pushing the map down.
            header()
        }

        Column(modifier = Modifier.fillMaxWidth()) {
            if (!showHeaderOverMap) {
                // In this mode the header takes its own height at the top of the Column, so the
                // map and its reported top offset move down by the header height.
                header()
            }

            /* 지도 영역: 위/아래로 가려진 높이를 알려준다 */
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(6f)
                    .onGloballyPositioned { coordinates ->
                        val rect = coordinates.boundsInRoot()
                        // An empty rect occurs when the map gets no height, for example when the
                        // expanded list claims all the space; in that case no offsets are
                        // reported.
                        if (!rect.isEmpty) {
                            // Top is the map's distance from the root top, and bottom is the page
                            // height left below the map. With rootBottom 800 and a map spanning
                            // 100 to 500, the call is (100, 300). Both values are clamped at zero.
                            onChangeMapOffset(
                                rect.top.toInt().coerceAtLeast(0),
                                (rootBottom - rect.bottom).toInt().coerceAtLeast(0)
                            )
                        }
                    }
            )

            /* 핸들과 리스트 */
            if (hasItems) {
                // With no items there is no list, and the weighted map takes all the height.
                // Collapsed, the list takes weight 4 against the map's 6, which is 40% of what the
                // header leaves. Expanded, it has no weight, so Column measures it before the
                // weighted map and it can take all the remaining height.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (!expanded) Modifier.weight(4f) else Modifier)
                        .background(BlackBoxColors.color25)
                ) {
                    // The content gets the same expanded flag, so the handle arrow, the list
                    // scrolling and the row detail all follow it.
                    content(expanded)
                }
            }
        }
    }
}

/** 월별 리스트 헤더 */
@Composable
private fun MyDriveMonthlyHeader(text: String) {
    // Fixed 48dp bar: the centred text box takes the height that the 1dp divider at the bottom
    // leaves.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            Text(text = text, color = BlackBoxColors.color18, style = MaterialTheme.typography.title3)
        }
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

/** 월별 리스트 아이템 */
@Composable
private fun MyDriveMonthlyItem(item: MonthlyDriveInfo, onLongClick: () -> Unit) {
    // extra is read as a basic ISO date (digits only). Any value that fails to parse, including an
    // empty one, falls back to today for both the text and the weekday icon.
    val date = LocalDate.parseOrNull(item.extra, LocalDate.Formats.ISO_BASIC) ?: LocalDate.today()
    val dateText = date.toDisplayText()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(BlackBoxColors.color25)
            .pointerInput(onLongClick) {
                // Only long presses are detected, so a plain tap on a monthly row does nothing.
                // pointerInput is keyed on onLongClick, so the detector restarts when a new
                // callback arrives.
                detectTapGestures(onLongPress = { onLongClick() })
            }
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            DrawableImage(getDayOfWeekIconRes(date.dayOfWeek))
            Text(text = dateText, color = BlackBoxColors.color18, style = MaterialTheme.typography.title2)
            Text(
                text     = item.timeRange,
                color    = BlackBoxColors.color15,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style    = MaterialTheme.typography.body2_2
            )
        }
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

/** 월별 리스트 */
@Composable
private fun MyDriveMonthlyList(
    list: List<MonthlyDriveInfo>,
    modifier: Modifier = Modifier,
    onLongClickItem: (String) -> Unit,
) {
    LazyColumn(modifier = Modifier.then(modifier)) {
        // Each row reports its name to onLongClickItem; MyDriveScreen passes it straight through,
        // and J puts it into the edit Intent as the drivingId extra.
        items(list) { item ->
            MyDriveMonthlyItem(
                item        = item,
                onLongClick = { onLongClickItem(item.name) }
            )
        }
    }
}

/** 일일 리스트 아이템 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MyDriveDailyItem(
    info: DriveDailyInfo,
    isSelected: Boolean = false,
    isExpanded: Boolean,
    onClick: () -> Unit,
    onClickDetail: () -> Unit,
    onLongClick: () -> Unit,
    onAnimationFinished: () -> Unit,
) {
    // day is parsed as a basic ISO date. A failed parse shows today instead, and that date also
    // drives the weekday icon and the days-ago badge.
    val date = LocalDate.parseOrNull(info.day, LocalDate.Formats.ISO_BASIC) ?: LocalDate.today()
    val title = date.toDisplayText()

    /* 거리 계산 (m 단위) */
    val meters = info.distance.toIntOrNull() ?: 0
    // Kilometres keep one truncated decimal: 1234 m gives 1234 / 1000 = 1 and 234 / 100 = 2, so
    // the text is "1.2km". 999 m stays "999m", and a non-numeric distance becomes "0m".
    val distanceText = if (meters >= 1000)
        String.format("%d.%dkm", meters / 1000, meters % 1000 / 100)
    else
        "${meters}m"

    /* 시간 계산 (분 단위) */
    val totalMinutes = info.timeTaken.toIntOrNull() ?: 0
    // timeTaken is whole minutes. 125 gives 2 hours and 5 minutes and uses the hour-and-minute
    // format, while 120 gives 2 hours with no minutes and uses the hour-only format.
    val hours   = totalMinutes / 60
    val minutes = totalMinutes % 60
    val timeText = if (hours > 0) {
        if (minutes == 0) {
            stringResource(R.string.conre_time_format_hour, hours)
        } else {
            stringResource(R.string.conre_time_format_hour_min, hours, minutes)
        }
    } else {
        // Under an hour the minutes have a floor of 1, so 0, a negative value or an unparsable
        // value all read as one minute.
        stringResource(R.string.time_minute_format, minutes.coerceAtLeast(1))
    }

    // 접힌 상태에서 선택된 항목만 상세(거리/시간)를 보여준다
    val showDetail = !isExpanded && isSelected
    // Only the selected row in a collapsed list shows detail, and that row gets its own background
    // colour and, further down, no ripple.
    val backgroundColor = if (showDetail) BlackBoxColors.color21 else BlackBoxColors.color25
    // Size changes animate only while collapsed, where selecting a row adds or removes the 38dp
    // detail strip. The end-of-animation callback lets MyDriveDailyList scroll the selected row
    // back to the top.
    val sizeModifier = if (isExpanded) {
        Modifier
    } else {
        Modifier.animateContentSize { _, _ -> onAnimationFinished() }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication        = if (showDetail) null else ripple(),
                onLongClick       = onLongClick,
                onClick           = onClick
            )
            .then(sizeModifier)
    ) {
        MultiLineItem(
            title                = title,
            subtitle             = info.timeRange,
            modifier             = Modifier.background(backgroundColor),
            contentPadding       = PaddingValues(start = 16.dp, end = 8.dp),
            leadingContent       = {
                DrawableImage(getDayOfWeekIconRes(date.dayOfWeek))
                Spacer(Modifier.width(16.dp))
            },
            titleTrailingContent = {
                val daysAgo = getDaysAgoText(date)
                if (daysAgo.isNotBlank()) {
                    // The pill badge appears only for dates from today back to six days ago,
                    // because getDaysAgoText returns an empty string for every other date.
                    Spacer(Modifier.width(8.dp))
                    Box(
                        modifier = Modifier
                            .wrapContentWidth()
                            .height(18.dp)
                            .background(BlackBoxColors.color25, RoundedCornerShape(99.dp))
                            .border(1.dp, BlackBoxColors.color14, RoundedCornerShape(99.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text     = daysAgo,
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color    = BlackBoxColors.color19,
                            style    = MaterialTheme.typography.caption
                        )
                    }
                }
            },
            trailingContent      = {
                Spacer(Modifier.width(4.dp))
                ImageButton(R.drawable.conre_ic_arrow_big_right_nor, onClick = onClickDetail)
            }
        )

        // 주행 거리 + 주행 시간
        if (showDetail) {
            // Fixed 38dp detail strip. It matches the 118 - 80 difference that MyDriveDailyList
            // uses for the bottom padding when the last row is selected.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both halves take equal weight, so the distance pair and the time pair are
                    // each centred on their own side of the divider.
                    Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.Center) {
                        Text(
                            text  = stringResource(R.string.conre_driving_distance),
                            color = BlackBoxColors.color15,
                            style = MaterialTheme.typography.body2_2
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(distanceText, color = BlackBoxColors.color18, style = MaterialTheme.typography.body2_2)
                    }
                    VerticalDivider(
                        modifier  = Modifier.height(16.dp),
                        thickness = 1.dp,
                        color     = BlackBoxColors.color14
                    )
                    Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.Center) {
                        Text(
                            text  = stringResource(R.string.conre_driving_time),
                            color = BlackBoxColors.color15,
                            style = MaterialTheme.typography.body2_2
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(timeText, color = BlackBoxColors.color18, style = MaterialTheme.typography.body2_2)
                    }
                }
                HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
            }
        }
    }
}

/** 일일 리스트 */
@Composable
private fun MyDriveDailyList(
    list: List<DriveDailyInfo>,
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onCollapse: () -> Unit,
    onRequestRouteLine: (String) -> Unit,
    onClickDetail: (DriveDailyInfo) -> Unit,
    onLongClickItem: (String) -> Unit,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Index of the current drive. It decides which row shows detail and which drive's route was
    // last requested while collapsed, and starts at the first row.
    var selectedIndex by remember { mutableIntStateOf(0) }

    // 목록이 바뀌면 맨 앞으로
    LaunchedEffect(list) {
        // A new list (compared by equality as the effect key) jumps back to the first row and
        // selects it; the scroll-stop effect below is restarted by the same key and then requests
        // that row's route.
        listState.scrollToItem(0)
        selectedIndex = 0
    }
    // 펼쳐지면 선택된 항목으로 이동
    LaunchedEffect(expanded) {
        if (expanded) {
            // On expanding, the list scrolls so the selected drive is at the top of the now taller
            // list; collapsing does no scrolling here.
            listState.scrollToItem(selectedIndex)
        }
    }

    var listHeight by remember { mutableStateOf(0.dp) }
    var bottomPadding by remember { mutableStateOf(0.dp) }
    var isScrolling by remember { mutableStateOf(false) }

    // 접힌 상태에서 스크롤이 멈추면 맨 위 항목을 선택하고 경로를 요청한다
    LaunchedEffect(list, expanded) {
        // snapshotFlow emits the current value at once, so each restart on a new list or an
        // expanded change runs this with scrolling false. While collapsed, every stop selects the
        // first visible row and asks for its route: if row 3 is at the top, index 3 is selected
        // and its drivingId is sent. While expanded, stops only update isScrolling.
        snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
            isScrolling = scrolling
            if (!expanded && !scrolling) {
                val index = listState.firstVisibleItemIndex
                selectedIndex = index
                // getOrNull covers an empty list or an index past the end; in that case no route
                // is requested.
                list.getOrNull(index)?.let { onRequestRouteLine(it.drivingId) }
            }
        }
    }

    // 접힌 상태에서는 마지막 항목도 맨 위까지 올라올 수 있도록 아래 여백을 준다
    LaunchedEffect(listHeight, list.size, expanded) {
        // Collapsed, the padding lets even the last row scroll to the top, so it can become the
        // selected one. With a 300dp list the padding is 300 - 80 = 220dp, or 182dp when the last
        // row is selected and 38dp taller. Expanded needs no padding. The padding is recomputed
        // when the list height, list size or expanded flag changes.
        bottomPadding = if (expanded) {
            0.dp
        } else {
            val itemHeight = if (selectedIndex == list.lastIndex) 118.dp else 80.dp
            (listHeight - itemHeight).coerceAtLeast(0.dp)
        }
    }

    Box(modifier = Modifier.then(modifier)) {
        val density = LocalDensity.current
        // onSizeChanged converts the measured pixel height with the current density and feeds it
        // into the padding effect above.
        LazyColumn(
            modifier       = Modifier
                .fillMaxSize()
                .onSizeChanged { size -> listHeight = with(density) { size.height.toDp() } },
            state          = listState,
            contentPadding = PaddingValues(bottom = bottomPadding)
        ) {
            itemsIndexed(list) { index, item ->
                MyDriveDailyItem(
                    info                = item,
                    isSelected          = index == selectedIndex,
                    isExpanded          = expanded,
                    onClick             = {
                        selectedIndex = index
                        scope.launch {
                            // The list scrolls first and collapses after the animation ends, so a
                            // tap in the expanded list moves that row to the top before the sheet
                            // shrinks. Collapsing then restarts the scroll-stop effect, which
                            // selects the first visible row and requests its route.
                            listState.animateScrollToItem(index)
                            if (expanded) onCollapse()
                        }
                    },
                    onClickDetail       = { onClickDetail(item) },
                    onLongClick         = { onLongClickItem(item.drivingId) },
                    onAnimationFinished = {
                        if (index == selectedIndex) {
                            // Runs when a collapsed row finishes resizing. Only the selected row
                            // scrolls again, which brings the row whose detail just opened back to
                            // the top once its height settles.
                            scope.launch { listState.animateScrollToItem(index) }
                        }
                    }
                )
            }
        }

        // 접힌 상태에서 스크롤 중에는 터치를 막는다
        if (!expanded && isScrolling) {
            // Drawn after the LazyColumn, this transparent clickable layer sits on top and
            // swallows taps while a collapsed list is scrolling, so rows cannot be tapped until
            // the scroll stops.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication        = null
                    ) { }
            )
        }
    }
}

/** 일일 지도 범례 */
@Composable
private fun MyDriveDailyMapLegend() {
    // Translucent bar at 80% alpha over the map, listing four icon-and-label pairs; SpaceBetween
    // spreads them across the width when they all fit.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(BlackBoxColors.color18.withAlpha(0.8f))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        val legends = listOf(
            R.drawable.conre_ic_info_speeddown to stringResource(R.string.conre_adas_speed_down),
            R.drawable.conre_ic_info_speedup to stringResource(R.string.conre_adas_speed_up),
            R.drawable.conre_ic_info_fc to stringResource(R.string.conre_adas_fc),
            R.drawable.conre_ic_info_overspeed to stringResource(R.string.conre_adas_over_speed_zone)
        )
        LazyRow(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            items(legends) { (icon, label) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    DrawableImage(icon)
                    Spacer(Modifier.width(4.dp))
                    Text(text = label, color = BlackBoxColors.color25, style = MaterialTheme.typography.body2_2)
                }
            }
        }
    }
}

/** 핸들 바 (건수 + 구분선) */
@Composable
private fun MyDriveListHandle(count: Int, expanded: Boolean, onClick: () -> Unit) {
    // The whole 40dp bar is the tap target, and the caller's onClick flips the expanded flag.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication        = ripple(),
                onClick           = onClick
            )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            val text = stringResource(R.string.conre_my_drive_count, count)
            val countText = count.toString()
            // 문구 안의 건수만 강조한다
            val annotated = buildAnnotatedString {
                append(text)
                // indexOf finds the first place the count digits appear in the formatted text and
                // colours only that span. If the count digits do not appear in the text, no style
                // is added and the text stays plain.
                val start = text.indexOf(countText)
                if (start >= 0) {
                    addStyle(SpanStyle(color = BlackBoxColors.color19), start, start + countText.length)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The arrow points down while expanded and up while collapsed.
                DrawableImage(
                    if (expanded) R.drawable.conre_ic_arrow_small_down_nor
                    else R.drawable.conre_ic_arrow_small_up_nor
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text  = annotated,
                    color = BlackBoxColors.color26,
                    style = MaterialTheme.typography.body2_2
                )
            }
        }
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

/** 요일 아이콘 매핑 */
@DrawableRes
fun getDayOfWeekIconRes(dayOfWeek: DayOfWeek): Int =
    when (dayOfWeek) {
        // The when covers all seven DayOfWeek values, so no else branch is needed.
        DayOfWeek.MONDAY    -> R.drawable.conre_ic_week_monday
        DayOfWeek.TUESDAY   -> R.drawable.conre_ic_week_tuesday
        DayOfWeek.WEDNESDAY -> R.drawable.conre_ic_week_wednesday
        DayOfWeek.THURSDAY  -> R.drawable.conre_ic_week_thursday
        DayOfWeek.FRIDAY    -> R.drawable.conre_ic_week_friday
        DayOfWeek.SATURDAY  -> R.drawable.conre_ic_week_saturday
        DayOfWeek.SUNDAY    -> R.drawable.conre_ic_week_sunday
    }

@Composable
fun getDaysAgoText(targetDate: LocalDate): String {
    // daysUntil counts from the target date to today, so past dates give positive numbers.
    // Yesterday gives 1, a date seven days back gives 7 and no text, and future dates give
    // negative numbers that also produce the empty string.
    val daysDiff = targetDate.daysUntil(LocalDate.today())
    return when {
        daysDiff == 0    -> stringResource(R.string.conre_today)
        daysDiff == 1    -> stringResource(R.string.conre_yesterday)
        daysDiff in 2..6 -> stringResource(R.string.conre_days_ago, daysDiff)
        else             -> ""
    }
}

/** 달력(연/월/일) 선택기 */
@Composable
private fun MyDriveCalendarSelector(
    unit: CalendarUnit,
    date: LocalDate,
    values: List<Int>,
    availableDates: List<String>,
    @StringRes formatRes: Int,
    selected: Int,
    spacing: Dp,
    visibleCount: Int,
    onSelected: ((Int) -> Unit)? = null
) {
    // 한 화면에 visibleCount 개가 보이도록 항목 너비를 정한다
    val itemWidth = (LocalConfiguration.current.screenWidthDp.dp - 2 * spacing - (visibleCount - 1) * spacing) / visibleCount
    // The row opens scrolled so that the selected value sits near the middle. Month 8 is index 7,
    // and 7 minus 7 / 2 = 3 gives 4, so the row opens at month 5. A value missing from the list
    // gives -1 - 3, which is clamped to 0. rememberLazyListState uses this index only when the
    // state is first created.
    val initialIndex = (values.indexOf(selected) - visibleCount / 2).coerceAtLeast(0)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(BlackBoxColors.color21)
    ) {
        LazyRow(
            modifier              = Modifier.fillMaxSize(),
            state                 = rememberLazyListState(initialIndex),
            contentPadding        = PaddingValues(horizontal = spacing),
            horizontalArrangement = Arrangement.spacedBy(spacing)
        ) {
            items(values) { value ->
                val key = when (unit) {
                    // The key is this value's zero-padded date prefix: a year gives four digits, a
                    // month adds two digits after the shown date's year, and a day adds two more
                    // after that date's year and month.
                    CalendarUnit.YEAR  -> "%04d".format(value)
                    CalendarUnit.MONTH -> "%04d%02d".format(date.year, value)
                    CalendarUnit.DAY   -> "%04d%02d%02d".format(date.year, date.monthNumber, value)
                }
                // A value is enabled when any available date starts with its key, so a month is
                // selectable if at least one listed date falls in it. An empty list disables every
                // value.
                val enabled = availableDates.any { it.startsWith(key) }
                // itemWidth takes both outer paddings and the gaps between visible items off the
                // screen width. On a 360dp screen with 8dp spacing and 7 visible, that is (360 -
                // 16 - 48) / 7 ≈ 42dp; the year picker, with 40dp spacing and 2 visible, gives
                // (360 - 80 - 40) / 2 = 120dp. Disabled boxes ignore clicks.
                Box(
                    modifier = Modifier
                        .width(itemWidth)
                        .fillMaxHeight()
                        .clickable(enabled = enabled) { onSelected?.invoke(value) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text  = stringResource(formatRes, value),
                        color = when {
                            // The selected value keeps its highlight colour even when it is
                            // disabled; other values are coloured by whether they are available.
                            value == selected -> BlackBoxColors.color19
                            enabled           -> BlackBoxColors.color18
                            else              -> BlackBoxColors.color15
                        }
                    )
                }
            }
        }
    }
}

/** 달력 (연/월/일 탭 + 선택기) */
@Composable
private fun MyDriveCalendar(
    date: LocalDate,
    availableDates: List<String>,
    showDay: Boolean,
    onSelected: ((Int, Int, Int) -> Unit)? = null
) {
    // 펼쳐진 선택기 (-1: 없음, 0: 연, 1: 월, 2: 일)
    var selectedIndex by remember { mutableIntStateOf(-1) }

    val yearText = stringResource(R.string.conre_format_year, date.year)
    val monthText = stringResource(R.string.conre_format_month, date.monthNumber)
    val dayText = if (showDay) stringResource(R.string.conre_format_day, date.dayOfMonth) else null
    // Two or three labels: without showDay the day label is null and dropped, so selector index 2
    // never occurs.
    val labels = listOfNotNull(yearText, monthText, dayText)

    Column(modifier = Modifier.fillMaxWidth().background(BlackBoxColors.color25)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Tapping the open tab closes its selector, and tapping another tab switches to it. A
            // pick does not reset selectedIndex, so the selector stays open afterwards.
            labels.forEachIndexed { index, label ->
                ToggleTextButton(
                    text     = label,
                    modifier = Modifier.weight(1f),
                    selected = index == selectedIndex,
                    onClick  = { selectedIndex = if (selectedIndex == index) -1 else index }
                )
            }
        }
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)

        if (selectedIndex >= 0) {
            when (selectedIndex) {
                // Offers only today's year minus one and today's year, in that order.
                0 -> MyDriveCalendarSelector(
                    unit           = CalendarUnit.YEAR,
                    date           = date,
                    values         = (1 downTo 0).map { LocalDate.today().year - it },
                    availableDates = availableDates,
                    formatRes      = R.string.conre_format_year,
                    selected       = date.year,
                    spacing        = 40.dp,
                    visibleCount   = 2
                ) { year ->
                    val lengthOfMonth = YearMonth.of(year, date.monthNumber).lengthOfMonth()
                    // The day is clamped to the length of that month in the new year, so the 29th
                    // of February moved to a non-leap year becomes the 28th.
                    onSelected?.invoke(year, date.monthNumber, date.dayOfMonth.coerceAtMost(lengthOfMonth))
                }
                1 -> MyDriveCalendarSelector(
                    unit           = CalendarUnit.MONTH,
                    date           = date,
                    values         = (1..12).toList(),
                    availableDates = availableDates,
                    formatRes      = R.string.conre_format_month,
                    selected       = date.monthNumber,
                    spacing        = 8.dp,
                    visibleCount   = 7
                ) { month ->
                    val year = date.year
                    val lengthOfMonth = YearMonth.of(year, month).lengthOfMonth()
                    // The same clamping applies when changing month: day 31 moved to a 30-day
                    // month becomes 30.
                    onSelected?.invoke(year, month, date.dayOfMonth.coerceAtMost(lengthOfMonth))
                }
                // Day values run from 1 to the length of the shown month, and a pick keeps the
                // shown year and month.
                2 -> MyDriveCalendarSelector(
                    unit           = CalendarUnit.DAY,
                    date           = date,
                    values         = (1..YearMonth.of(date.year, date.monthNumber).lengthOfMonth()).toList(),
                    availableDates = availableDates,
                    formatRes      = R.string.conre_format_day,
                    selected       = date.dayOfMonth,
                    spacing        = 8.dp,
                    visibleCount   = 7
                ) { day ->
                    onSelected?.invoke(date.year, date.monthNumber, day)
                }
                else -> Unit
            }
        }
    }
}

/** 달력 미리보기 */
@Preview
@Composable
fun MyDriveCalendarPreview() {
    // 달력에 넣어주는 날짜 형식: YYYYMMDD
    var year by remember { mutableIntStateOf(2024) }
    var month by remember { mutableIntStateOf(8) }
    var day by remember { mutableIntStateOf(15) }
    val list = listOf("20240821", "20240815", "20240812")
    MyDriveCalendar(
        date           = LocalDate(year, month, day),
        availableDates = list,
        showDay        = true,
        onSelected     = { y, m, d ->
            year = y
            month = m
            day = d
        }
    )
}

/**
 * Preview용 일일탭+바텀시트 프리뷰
 */
@Preview(backgroundColor = 0xFF3870FF, showBackground = true)
@Composable
fun MyDriveDailyContentPreview() {
    val list = dailyInfoPreview
    var expanded by remember { mutableStateOf(false) }

    MyDrivePageContent(
        hasItems          = list.isNotEmpty(),
        expanded          = expanded,
        showHeaderOverMap = true,
        onChangeMapOffset = { _, _ -> },
        header            = { MyDriveDailyMapLegend() }
    ) { isExpanded ->
        MyDriveListHandle(count = list.size, expanded = isExpanded) { expanded = !expanded }
        MyDriveDailyList(
            list               = list,
            modifier           = Modifier
                .fillMaxWidth()
                .weight(1f),
            expanded           = isExpanded,
            onCollapse         = { expanded = false },
            onRequestRouteLine = { },
            onClickDetail      = { },
            onLongClickItem    = { }
        )
    }
}

@Preview(backgroundColor = 0xFF3870FF, showBackground = true)
@Composable
fun MyDriveScreenPreview() {
    var selectedTab by remember { mutableStateOf(MyDriveTab.DAILY) }
    var isCalendarOpen by remember { mutableStateOf(false) }
    MyDriveScreen(
        viewModel             = viewModel(),
        selectedTab           = MyDriveTab.DAILY,
        isCalendarOpen        = isCalendarOpen,
        dailyInfos            = dailyInfoPreview,
        monthlyInfos          = monthlyInfoPreview,
        selectedDateString    = "20240815",
        availableDailyDates   = listOf("20240821", "20240815", "20240812"),
        availableMonthlyDates = listOf("20240801", "20240701", "20240601", "20240501"),
        onBack                = { },
        onChangeTab           = { tab -> selectedTab = tab },
        onExpandCalendar      = { isCalendarOpen = it },
        onChangeMapOffset     = { _, _ -> },
        onRequestDailyInfo    = { },
        onRequestMonthlyInfo  = { },
        onRequestRouteLine    = { },
        onDrawMonthlyReport   = { },
        onClickDetail         = { },
        onLongClickItem       = { },
    )
}

@Composable
fun MyDriveScreen(
    viewModel: MyDriveViewModel,
    selectedTab: MyDriveTab,
    isCalendarOpen: Boolean,
    dailyInfos: List<DriveDailyInfo>,
    monthlyInfos: List<MonthlyDriveInfo>,
    selectedDateString: String,           // "20240807"
    availableDailyDates: List<String>?,
    availableMonthlyDates: List<String>,
    onBack: () -> Unit,
    onChangeTab: (MyDriveTab) -> Unit,
    onExpandCalendar: (Boolean) -> Unit,
    onChangeMapOffset: (Int, Int) -> Unit,
    onRequestDailyInfo: (String) -> Unit,
    onRequestMonthlyInfo: (String) -> Unit,
    onRequestRouteLine: (String) -> Unit,
    onDrawMonthlyReport: (String) -> Unit,
    onClickDetail: (DriveDailyInfo) -> Unit,
    onLongClickItem: (String) -> Unit,
) {
    val context = LocalContext.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least started, so popup
    // changes are picked up while the screen is visible.
    val popupState by viewModel.popupState.collectAsStateWithLifecycle()

    // Copied to a local val because a delegated property cannot be smart-cast to
    // PopupState.SimpleMessage.
    val popup = popupState
    // The popup stays on screen for as long as popupState is a SimpleMessage. Both buttons dismiss
    // it through the view model, and confirm runs onConfirm after dismissing.
    if (popup is PopupState.SimpleMessage) {
        CommonPopup(
            message     = popup.message,
            negativeText = stringResource(R.string.conre_cancel),
            positiveText = stringResource(R.string.conre_ok),
            onPositiveClick   = {
                viewModel.dismissPopup()
                popup.onConfirm?.invoke()
            },
            onNegativeClick   = { viewModel.dismissPopup() }
        )
    }

    // today and currentMonth are read on each recomposition; currentMonth decides whether a
    // monthly date asks for monthly info or for a report.
    val today = LocalDate.today()
    val currentMonth = today.toYearMonthText()
    // The selected date is kept as three ints, seeded with today and overwritten from
    // selectedDateString. Calendar picks also write them, so they can differ from
    // selectedDateString.
    var year by remember { mutableIntStateOf(today.year) }
    var month by remember { mutableIntStateOf(today.monthNumber) }
    var day by remember { mutableIntStateOf(today.dayOfMonth) }

    LaunchedEffect(selectedDateString) {
        // A string that is not a basic ISO date resets the selection to today.
        val date = LocalDate.parseOrNull(selectedDateString, LocalDate.Formats.ISO_BASIC) ?: today
        year = date.year
        month = date.monthNumber
        day = date.dayOfMonth
    }

    // 탭이나 날짜가 바뀌면 리스트를 접는다
    var isListExpanded by remember { mutableStateOf(false) }
    // The key combines the tab with the nested pair of year, month and day, so a change of tab or
    // of any date part collapses the list.
    LaunchedEffect(selectedTab, year to month to day) {
        isListExpanded = false
    }

    // Keyed only on the tab, so this runs on first composition and on every tab switch but not on
    // date changes, which the calendar callbacks handle themselves.
    LaunchedEffect(selectedTab) {
        when (selectedTab) {
            MyDriveTab.DAILY -> {
                var dateString = selectedDateString
                // If the selected date has no drives, the first available daily date is requested
                // instead. With a null or empty list, the selected string is requested unchanged.
                if (availableDailyDates != null && !availableDailyDates.contains(dateString)) {
                    availableDailyDates.firstOrNull()?.let { dateString = it }
                }
                onRequestDailyInfo(dateString)
            }
            MyDriveTab.MONTHLY -> {
                val date = LocalDate(year, month, day)
                val yearMonth = date.toYearMonthText()
                // Only the current month goes to onRequestMonthlyInfo, with the full date text;
                // any other month goes to onDrawMonthlyReport with its year-month text.
                if (yearMonth == currentMonth) {
                    onRequestMonthlyInfo(date.toBasicText())
                } else {
                    onDrawMonthlyReport(yearMonth)
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        TitleBar(
            title   = stringResource(R.string.conre_my_drive),
            onBack  = onBack,
            actions = listOf(
                TitleBarAction.Toggle(
                    normalIcon        = R.drawable.conre_btn_help_nor,
                    selectedIcon      = R.drawable.conre_btn_help_sel,
                    onToggle          = { show ->
                        if (show) {
                            // Turning the help toggle on puts a two-line help tooltip into the
                            // view model's screen state; turning it off clears that state.
                            viewModel.setScreenState(
                                TooltipUiState.Help(
                                    listOf(
                                        context.getString(R.string.conre_my_drive_help_1),
                                        context.getString(R.string.conre_my_drive_help_2)
                                    ),
                                    41.dp
                                )
                            )
                        } else {
                            viewModel.clearScreenState()
                        }
                    },
                    autoReleaseMillis = 5000L,
                    tag               = "help"
                ),
                TitleBarAction.Toggle(
                    normalIcon   = R.drawable.conre_btn_calendar_nor,
                    selectedIcon = R.drawable.conre_btn_calendar_sel,
                    selected     = isCalendarOpen,
                    onToggle     = { onExpandCalendar(it) },
                    tag          = "calendar"
                )
            )
        )

        // Daily dates may be null; in that case no calendar is shown, even when the toggle is on.
        val availableDates = when (selectedTab) {
            MyDriveTab.DAILY   -> availableDailyDates
            MyDriveTab.MONTHLY -> availableMonthlyDates
        }
        if (isCalendarOpen && availableDates != null) {
            when (selectedTab) {
                MyDriveTab.DAILY -> MyDriveCalendar(
                    date           = LocalDate(year, month, day),
                    availableDates = availableDates,
                    showDay        = true
                ) { y, m, d ->
                    val dateString = LocalDate(y, m, d).toBasicText()
                    // Only a date that has drives is requested, but the local date is updated
                    // either way, so the calendar, the monthly header and the collapse effect
                    // follow the pick.
                    if (availableDates.contains(dateString)) {
                        onRequestDailyInfo(dateString)
                    }
                    year = y
                    month = m
                    day = d
                }
                MyDriveTab.MONTHLY -> MyDriveCalendar(
                    date           = LocalDate(year, month, day),
                    availableDates = availableDates,
                    showDay        = false
                ) { y, m, d ->
                    val date = LocalDate(y, m, d)
                    val yearMonth = date.toYearMonthText()
                    // Same current-month rule as the tab effect: the current month requests
                    // monthly info, any other month draws a report.
                    if (yearMonth == currentMonth) {
                        onRequestMonthlyInfo(date.toBasicText())
                    } else {
                        onDrawMonthlyReport(yearMonth)
                    }
                    year = y
                    month = m
                    day = d
                }
            }
        }

        TabBar(
            titles        = listOf(stringResource(R.string.conre_daily), stringResource(R.string.conre_monthly)),
            selectedIndex = selectedTab.index,
            onSelect      = { index ->
                val tab = MyDriveTab.entries.firstOrNull { it.index == index }
                if (tab != null && selectedTab.index != tab.index) {
                    // The tab index is mapped back to a MyDriveTab and only real changes are
                    // reported; tapping the current tab, or an index with no matching tab, does
                    // nothing.
                    onChangeTab(tab)
                }
            }
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            when (selectedTab) {
                // On the daily page, the legend lies over the map and the list sends route
                // requests as rows become selected.
                MyDriveTab.DAILY -> MyDrivePageContent(
                    hasItems          = dailyInfos.isNotEmpty(),
                    expanded          = isListExpanded,
                    showHeaderOverMap = true,
                    onChangeMapOffset = onChangeMapOffset,
                    header            = { MyDriveDailyMapLegend() }
                ) { expanded ->
                    MyDriveListHandle(count = dailyInfos.size, expanded = expanded) {
                        // The handle flips the screen-level flag, which the tab/date effect above
                        // resets to collapsed.
                        isListExpanded = !isListExpanded
                    }
                    MyDriveDailyList(
                        list               = dailyInfos,
                        modifier           = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        expanded           = expanded,
                        onCollapse         = { isListExpanded = false },
                        onRequestRouteLine = onRequestRouteLine,
                        onClickDetail      = onClickDetail,
                        onLongClickItem    = onLongClickItem
                    )
                }

                // The monthly header shows the local year and month, so it follows calendar picks
                // even when they differ from selectedDateString.
                MyDriveTab.MONTHLY -> MyDrivePageContent(
                    hasItems          = monthlyInfos.isNotEmpty(),
                    expanded          = isListExpanded,
                    showHeaderOverMap = false,
                    onChangeMapOffset = onChangeMapOffset,
                    header            = {
                        MyDriveMonthlyHeader(stringResource(R.string.conre_format_year_month, year, month))
                    }
                ) { expanded ->
                    MyDriveListHandle(count = monthlyInfos.size, expanded = expanded) {
                        isListExpanded = !isListExpanded
                    }
                    MyDriveMonthlyList(
                        list            = monthlyInfos,
                        modifier        = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        onLongClickItem = onLongClickItem
                    )
                }
            }
        }
    }
}

/**
 * [MyDriveScreen] under the name and argument order MyDriveActivity calls it by. A long press on a
 * drive opens the edit page ([MyDriveEditActivity]) at that drive through onLaunchEdit, so the
 * caller can reload when drives were deleted. The screen reports no map offsets and has no event
 * for onClearDrivingData.
 */
@Composable
fun J(
    viewModel: DriveHistoryViewModel,
    selectedTab: MyDriveTab,
    isCalendarOpen: Boolean,
    dailyInfos: List<DriveDailyInfo>,
    monthlyInfos: List<MonthlyDriveInfo>,
    selectedDateString: String,
    availableDailyDates: List<String>?,
    availableMonthlyDates: List<String>,
    onChangeTab: (MyDriveTab) -> Unit,
    onRequestDailyInfo: (String) -> Unit,
    onRequestMonthlyInfo: (String) -> Unit,
    onRequestRouteLine: (String) -> Unit,
    onClickDetail: (drivingId: String, timeRange: String) -> Unit,
    onExpandCalendar: (Boolean) -> Unit,
    onDrawMonthlyReport: (String) -> Unit,
    onLaunchEdit: (Intent) -> Unit,
    onClearDrivingData: () -> Unit,
    onBack: () -> Unit,
) {
    // Context used to build the edit Intent when a row is long-pressed.
    val context = LocalContext.current
    // onClickDetail is narrowed from the whole DriveDailyInfo to its drivingId and timeRange. A
    // long-pressed row's id (a drivingId for daily rows, a name for monthly rows) goes into the
    // Intent's "drivingId" extra.
    MyDriveScreen(
        viewModel = viewModel,
        selectedTab = selectedTab,
        isCalendarOpen = isCalendarOpen,
        dailyInfos = dailyInfos,
        monthlyInfos = monthlyInfos,
        selectedDateString = selectedDateString,
        availableDailyDates = availableDailyDates,
        availableMonthlyDates = availableMonthlyDates,
        onBack = onBack,
        onChangeTab = onChangeTab,
        onExpandCalendar = onExpandCalendar,
        onChangeMapOffset = { _, _ -> },
        onRequestDailyInfo = onRequestDailyInfo,
        onRequestMonthlyInfo = onRequestMonthlyInfo,
        onRequestRouteLine = onRequestRouteLine,
        onDrawMonthlyReport = onDrawMonthlyReport,
        onClickDetail = { info -> onClickDetail(info.drivingId, info.timeRange) },
        onLongClickItem = { drivingId ->
            onLaunchEdit(Intent(context, MyDriveEditActivity::class.java).putExtra("drivingId", drivingId))
        },
    )
}

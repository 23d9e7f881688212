/*
 * Builds a drive-detail screen with a title bar, a map area and a bottom panel, and reports map
 * insets, the chosen filter and the chosen event to the caller through callbacks.
 * MyDriveDetailScreen keeps the selected filter index. Left and right arrows move that index
 * through a fixed filter list, and the items matching the filter go to a horizontal pager. The
 * pager reports the centred item through onSelectItem, and the first matching item is also
 * reported whenever the filtered list changes. During layout, the map box reads the content bottom
 * that the outer column stored and turns it into top and bottom pixel offsets for the map.
 * formatDriveTime turns each item's epoch-millisecond timestamp into a 12-hour label.
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.flow.map
import androidx.compose.runtime.snapshotFlow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Used only by the preview. The six items cover three types and none is OVER_SPEED, so stepping to
 * that filter in the preview shows the empty content.
 */
private val sampleItems = listOf(
    AdasItem(AdasFilterType.SPEED_DOWN, "Emerald", 1723301029000L),
    AdasItem(AdasFilterType.SPEED_UP, "Kassie", 1723301043000L),
    AdasItem(AdasFilterType.FC, "Korey", 1723301094000L),
    AdasItem(AdasFilterType.SPEED_DOWN, "Raffaele", 1723301207000L),
    AdasItem(AdasFilterType.SPEED_UP, "Sherrell", 1723301338000L),
    AdasItem(AdasFilterType.FC, "Lysandra", 1723301341000L)
)

/**
 * Stateless apart from the filter index: the caller owns the items and the map, and this screen
 * only reports offsets in root pixels, the active filter and the focused item.
 */
@Composable
fun MyDriveDetailScreen(
    title: String,
    addressText: String,
    items: List<AdasItem>,
    onBack: () -> Unit,
    onChangeMapOffset: (top: Int, bottom: Int) -> Unit,
    onChangeFilter: (AdasFilterType) -> Unit,
    onSelectItem: (AdasItem) -> Unit
) {
    // Changes only through the arrow callbacks, and those are disabled at both ends, so the index
    // stays within 0 to 4 in the list below. remember keeps it across recompositions.
    var selectedIndex by remember { mutableIntStateOf(0) }
    // The order of this list is the order the arrows step through. getOrElse falls back to ALL if
    // the index ever leaves its range.
    val filterList = listOf(
        AdasFilterType.ALL,
        AdasFilterType.SPEED_DOWN,
        AdasFilterType.SPEED_UP,
        AdasFilterType.FC,
        AdasFilterType.OVER_SPEED
    )
    val selectedFilter = filterList.getOrElse(selectedIndex) { AdasFilterType.ALL }

    // 필터변경되면 지도에 반영
    LaunchedEffect(selectedFilter) {
        // Keyed on the filter, so this runs on first composition and again only when the filter
        // value changes, not on every recomposition.
        onChangeFilter(selectedFilter)
    }

    // 전체 중에서 조건에 맞는것만 필터링
    val filteredItems =
        items.filter { selectedFilter == AdasFilterType.ALL || it.type == selectedFilter }

    // filter builds a new list on each recomposition, but effect keys are compared with equals,
    // and a List compares its elements. The effect therefore restarts only when the matching items
    // differ. An empty result reports nothing.
    LaunchedEffect(filteredItems) {
        filteredItems.firstOrNull()?.let { onSelectItem(it) }
    }

    // 지도의 bottom 크기를 계산하기 위해 전체 영역의 bottom 저장
    var contentBottom by remember { mutableFloatStateOf(0f) }
    // contentBottom holds the root-space bottom of the whole screen, so the map box can work out
    // how much of the screen lies below it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates -> contentBottom = coordinates.boundsInRoot().bottom },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 1. 타이틀바
        TopBar(
            title = title,
            onBackClick = onBack
        )

        // 2. 지도영역
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .onGloballyPositioned { coordinates ->
                    val topPaddingStartPx = coordinates.boundsInRoot().top
                    // The bounds come from before the padding modifier, so they include the 16dp
                    // and 14dp padding. For example, a content bottom of 2000 px and a box bottom
                    // of 1400 px give a bottom offset of 600 px. A negative result is clamped to 0
                    // below.
                    val bottomPaddingStartPx = contentBottom - coordinates.boundsInRoot().bottom
                    // A zero-size box gives no usable insets, so no offset is reported until the
                    // box has a real size.
                    if (!coordinates.boundsInRoot().isEmpty) {
                        onChangeMapOffset(
                            max(topPaddingStartPx.toInt(), 0),
                            max(bottomPaddingStartPx.toInt(), 0)
                        )
                    }
                }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty or whitespace-only address hides the location chip completely.
            if (!addressText.isBlank()) {
                Row(
                    modifier = Modifier
                        .heightIn(min = 30.dp)
                        .background(color = BlackBoxColors.color25, shape = RoundedCornerShape(6.dp))
                        .padding(start = 5.dp, top = 4.dp, end = 10.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    EventIconImage(
                        icon = R.drawable.conre_ic_list_location
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = addressText,
                        color = BlackBoxColors.color18,
                        style = MaterialTheme.typography.body2_2
                    )
                }
            }
        }

        // 3. 필터 + 목록 영역
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(218.dp)
                .background(color = BlackBoxColors.color25),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // These flags feed both the arrow icons and their enabled state, which is what keeps
            // selectedIndex inside filterList.
            val hasPrev = selectedIndex > 0
            val hasNext = selectedIndex < filterList.lastIndex
            MyDriveAdasFilter(
                type = selectedFilter,
                canMoveLeft = hasPrev,
                canMoveRight = hasNext,
                onMoveLeft = { selectedIndex -= 1 },
                onMoveRight = { selectedIndex += 1 }
            )
            // The pager is composed only for a non-empty list, because its effect reads items at
            // lastIndex, and that index would be negative on an empty list.
            if (filteredItems.isNotEmpty()) {
                MyDriveAdasPager(
                    items =filteredItems,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    onSelectItem = onSelectItem
                )
            } else {
                MyDriveAdasEmptyContent(modifier = Modifier.fillMaxWidth().weight(1f))
            }
        }
    }
}

/**
 * Centred no-data icon and message, shown in place of the pager when no item matches the filter.
 */
@Composable
private fun MyDriveAdasEmptyContent(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            EventIconImage(
                icon = R.drawable.conre_ic_no_data
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = stringResource(R.string.conre_adas_empty),
                style = MaterialTheme.typography.body2_2,
                color = BlackBoxColors.color18
            )
        }
    }
}

/**
 * The 48dp header has a disabled-looking arrow at each end that cannot be clicked, the localized
 * title of the current filter between the arrows, and a 1dp divider underneath.
 */
@Composable
/**
 * 상단에 필터 구성
 */
private fun MyDriveAdasFilter(
    type: AdasFilterType,
    canMoveLeft: Boolean,
    canMoveRight: Boolean,
    onMoveLeft: () -> Unit,
    onMoveRight: () -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Absolute.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            drawableImageButton(
                id = if (canMoveLeft) R.drawable.conre_ic_arrow_big_left_nor else R.drawable.conre_ic_arrow_big_left_dis,
                enabled = canMoveLeft, onClick = onMoveLeft
            )
            Text(
                text = stringResource(type.titleRes),
                style = MaterialTheme.typography.title5,
                color = BlackBoxColors.color18
            )
            drawableImageButton(
                id = if (canMoveRight) R.drawable.conre_ic_arrow_big_right_nor else R.drawable.conre_ic_arrow_big_right_dis,
                enabled = canMoveRight,
                onClick = onMoveRight
            )
        }
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

@Composable
private fun MyDriveAdasPager(
    items: List<AdasItem>,
    modifier: Modifier = Modifier,
    onSelectItem: (AdasItem) -> Unit
) {

    // pageCount is a lambda, so the pager reads the size of the current list rather than the size
    // the state was created with.
    val pagerState = rememberPagerState(pageCount = { items.size })
    // With a 360dp screen, items are 120dp wide and spaced 60dp apart. If the pager spans the
    // screen, 120dp of padding on each side leaves the current page centred, with its neighbours
    // partly visible in the padding.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val itemWidth = screenWidth / 3
    val pageSpacing = itemWidth / 2

    // 현재 페이지 변경을 감지하여 선택된 데이터를 전달
    LaunchedEffect(items) {
        // Emits the current page right away and again on every page change. Because the effect is
        // keyed on items, a new list restarts collection and re-emits the page for that list. The
        // pager only exists for a non-empty list, and a page left over from a longer list is
        // capped at the last index so the lookup stays in range.
        snapshotFlow { pagerState.currentPage }
            .map { page -> items[page.coerceAtMost(items.lastIndex)] }
            .collect { selectedItem ->
                onSelectItem(selectedItem)
            }
    }

    HorizontalPager(
        state = pagerState,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = itemWidth),
        pageSize = PageSize.Fixed(itemWidth),
        pageSpacing = pageSpacing
    ) { page ->
        val item = items.getOrNull(page) ?: return@HorizontalPager
        // The current page gets the selected icon at full size, full-alpha text and the larger
        // style. Every other page is dimmed to half alpha and uses the caption style.
        val isSelected = page == pagerState.currentPage

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {

                Box(
                    modifier = Modifier.size(80.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // An unselected icon fills 0.8 of the 80dp box, so it is drawn at 64dp.
                    EventIconImage(
                        icon = if (isSelected) item.type.iconResSelected else item.type.iconResNormal,
                        modifier = if (isSelected) Modifier.fillMaxSize() else Modifier.fillMaxSize(0.8f)
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = item.address,
                    color = if (isSelected) BlackBoxColors.color18 else BlackBoxColors.color18.withAlpha(0.5f),
                    style = if (isSelected) MaterialTheme.typography.bodyLong2_1 else MaterialTheme.typography.caption,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Text(
                    text = formatDriveTime(item, LocalContext.current),
                    color = if (isSelected) BlackBoxColors.color18 else BlackBoxColors.color18.withAlpha(0.5f),
                    style = if (isSelected) MaterialTheme.typography.bodyLong2_1 else MaterialTheme.typography.caption,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.height(4.dp))

                // The string gets the total first and then the 1-based position, so the third of
                // six items passes 6 and 3.
                Text(
                    text = stringResource(R.string.conre_adas_index, items.size, page + 1),
                    color = if (isSelected) BlackBoxColors.color19 else BlackBoxColors.color19.withAlpha(0.5f),
                    style = if (isSelected) MaterialTheme.typography.bodyLong2_1 else MaterialTheme.typography.caption,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFF3870FF)
fun MyDriveDetailScreenPreview() {
    // Renders the screen with the sample items and callbacks that do nothing, so the filter arrows
    // and the pager can be tried in the preview.
    MyDriveDetailScreen(
        title = "오전 00:00 - 00:00 주행",
        addressText = "분당구 야탑동",
        items = sampleItems,
        onBack = {},
        onChangeMapOffset = { _, _ -> },
        onChangeFilter = {},
        onSelectItem = {}
    )
}

/**
 * For example, 15:07 gives the PM string, hour 3 and minute 7, while 12:30 keeps hour 12 with the
 * PM string, and 11:05 stays 11 with the AM string.
 */
private fun formatDriveTime(item: AdasItem, context: Context): String {
    // The timestamp is written out in the default time zone to minute precision, so seconds are
    // dropped before DateConverter parses the text back.
    val dateFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
    val dateString = dateFormat.format(Date(item.timestamp))
    val date = DateConverter.parse(dateString, "yyyyMMddHHmm")
    var hour = DateConverter.format(date, "HH").toInt()
    val minute = DateConverter.format(date, "mm").toInt()
    val amPm = if (hour >= 12) {
        if (hour > 12) hour %= 12
        context.getString(R.string.conre_pm)
    } else {
        context.getString(R.string.conre_am)
    }
    // String.format uses the default locale, and the resource receives the AM or PM text, the hour
    // and the minute, in that order.
    return String.format(context.getString(R.string.conre_adas_time), amPm, hour, minute)
}

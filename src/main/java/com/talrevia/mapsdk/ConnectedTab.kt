/*
 * Renders a tab row whose selection comes from an index. A second overload ties that index to a
 * PagerState. The index-based overload draws a 3dp indicator under the selected tab and gives the
 * selected title its own colour and style. A click only reports its index; it does not change the
 * selection itself. The pager overload reads currentPage as the selected index. It either forwards
 * clicks to onPageChange or scrolls the pager, so the highlight follows the pager's page.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * selectedTab must be a valid index into tabTitles, because the indicator looks it up in
 * tabPositions, which has one entry per tab.
 */
@Composable
fun ConnectedTab(
    tabTitles: List<String>,
    selectedTab: Int = 0,
    onClickTab: (Int) -> Unit
) {
    TabRow(
        selectedTabIndex = selectedTab,
        containerColor = BlackBoxColors.color25,
        contentColor = BlackBoxColors.color16,
        indicator = { tabPositions ->
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedTab])
                    .height(3.dp),
                color = BlackBoxColors.color19
            )
        },
        divider = {}
    ) {
        // One Tab is created per title, in list order, so the same index identifies the click
        // target and the indicator position.
        tabTitles.forEachIndexed { index, title ->
            val isSelected = selectedTab == index

            Tab(
                selected = isSelected,
                onClick = {
                    onClickTab(index)
                },
                modifier = Modifier.height(48.dp),
                text = {
                    Text(
                        text = title,
                        color = if (isSelected) BlackBoxColors.color19 else BlackBoxColors.color18,
                        textAlign = TextAlign.Center,
                        style = if (isSelected) {
                            MaterialTheme.typography.title2
                        } else {
                            MaterialTheme.typography.title2_2
                        }
                    )
                }
            )
        }
    }
}

/**
 * By default the pager's page count follows tabTitles.size, so three titles give three pages.
 */
@Composable
fun ConnectedTab(
    tabTitles: List<String>,
    pagerState: PagerState = rememberPagerState(pageCount = { tabTitles.size }),
    animateScroll: Boolean = true,
    onPageChange: ((Int) -> Unit)? = null
) {
    val scope = rememberCoroutineScope()

    ConnectedTab(
        tabTitles = tabTitles,
        selectedTab = pagerState.currentPage,
        onClickTab = { index ->
            if (onPageChange != null) {
                onPageChange(index)
            } else {
                // Both scroll calls are suspending, so they run in a scope that is remembered
                // across recompositions.
                scope.launch {
                    if (animateScroll) {
                        pagerState.animateScrollToPage(index)
                    } else {
                        pagerState.scrollToPage(index)
                    }
                }
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun ConnectedTabPreview() {
    // Builds its own pager state and passes no onPageChange, so clicks take the scrolling path.
    val tabTitles = listOf("1번", "2번", "3번")
    ConnectedTab(
        tabTitles = tabTitles,
        pagerState = rememberPagerState(pageCount = { tabTitles.size })
    )
}

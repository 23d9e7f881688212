/*
 * Draws the wallet tab from state and callbacks that the fragment owns; the screen keeps no state
 * of its own besides the intro pager. A Box stacks its layers in order: the main column, then the
 * tooltips, then the received-points animation, then the loading spinner, so each layer is drawn
 * above the one before. The main column switches between the intro with the start button and the
 * history view, which holds the filters, the fragment's map view and a pager indexed straight into
 * eventItems. A LaunchedEffect asks the fragment for tooltips once wallet data is present.
 */
package com.pritabex.dartnbiot.presentation.wallet

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.wallet.pointdetail.driveTimeText
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.PointFilterType
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.QA0
import com.talrevia.mapsdk.RewardStatus
import com.talrevia.mapsdk.RewardTooltip
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.WalletScreenComposableSingletons

/** The filters the wallet tab offers above the earned-point history. */
private val walletFilters = listOf(
    PointFilterType.ALL,
    PointFilterType.DRIVING,
    PointFilterType.OFFERWALL,
    PointFilterType.EVENT,
)

/**
 * The wallet tab: point balance with the detail and offerwall entries, and then either the
 * introduction with the start button (wallet not started) or the filters, the sort, the map of the
 * selected drive and one page per earned point (plus the first-drive page). The +points animation
 * plays over it while [pendingPoints] is set.
 *
 * [points] is true when the wallet policy has limits to show (the EXPIRED sort needs it, which
 * the fragment's sort sheet checks); [createdTime] is when the tab was created (elapsed realtime)
 * and [mapContainer] the map view WalletFragment keeps.
 */
@Composable
internal fun WalletScreen(
    walletInfo: WalletInfo?,
    points: Boolean,
    loadingState: Boolean,
    isInitialState: Boolean,
    pendingPoints: Int?,
    pagerState: PagerState,
    selectedTabIndex: Int,
    eventItems: List<WalletEvent>,
    eventAnim: LottieComposition?,
    createdTime: () -> Long,
    mapContainer: () -> View,
    onShowTooltip: (RewardTooltip) -> Unit,
    selectedFilter: PointFilterType,
    selectedSortOpt: PointHistorySortOption,
    eventImgUrl: String,
    tooltips: List<RewardTooltip>,
    onHideToolTip: (RewardTooltip) -> Unit,
    onFilterSelected: (PointFilterType) -> Unit,
    onSortClick: () -> Unit,
    onStartClick: () -> Unit,
    onClaimPoint: (WalletInfo.EarnedPointHistory) -> Unit,
    onEventClick: (String?, String) -> Unit,
    onOfferWallClick: () -> Unit,
    onMoveToLogin: () -> Unit,
) {
    // Once the wallet is loaded, the detail tooltip and (with a point to receive) the receive
    // tooltip are asked for; the fragment drops the ones already seen.
    LaunchedEffect(walletInfo, createdTime()) {
        // The effect is keyed on walletInfo and createdTime(), so it runs again when the wallet
        // data changes or the tab is recreated; with no data it does nothing.
        if (walletInfo == null) return@LaunchedEffect
        onShowTooltip(RewardTooltip.EARNED_DETAIL)
        // The receive tooltip is requested only when at least one point can be received; with a
        // count of 0, only EARNED_DETAIL is asked for.
        if (walletInfo.userPointInfo.receivablePointCount > 0) onShowTooltip(RewardTooltip.RECEIVE_POINT)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            PointHeader(walletInfo, onMoveToLogin, onOfferWallClick)

            // Missing wallet data is treated the same as a wallet that has not started. While
            // isInitialState is true, neither the intro nor the history is shown.
            if (walletInfo == null || !walletInfo.isStartReward) {
                if (!isInitialState) StartSection(onStartClick)
            } else {
                FilterRow(selectedFilter, selectedSortOpt, onFilterSelected, onSortClick)
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp),
                    factory = {
                        // The fragment keeps one container; a new composition takes it over.
                        mapContainer().also { (it.parent as? ViewGroup)?.removeView(it) }
                    },
                )
                // The counter is 1-based: selectedTabIndex 0 with 5 items reads "1 / 5". It is
                // hidden when there are no items.
                if (eventItems.isNotEmpty()) {
                    Text(
                        text = "${selectedTabIndex + 1} / ${eventItems.size}",
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                        color = BlackBoxColors.color10,
                    )
                }
                // Each page indexes eventItems directly, so pagerState's page count must equal
                // eventItems.size or a page will fail with an index out of range.
                HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                    when (val item = eventItems[page]) {
                        is WalletEvent.EarnedPoint -> EarnedPointPage(item.history, eventImgUrl, onClaimPoint, onEventClick)
                        // The FirstDrive page shows only the no-earned-points message.
                        WalletEvent.FirstDrive -> Text(
                            text = stringResource(R.string.wallet_no_earned_point_info),
                            modifier = Modifier.padding(20.dp),
                            color = BlackBoxColors.color16,
                        )
                    }
                }
            }
        }

        TooltipList(tooltips, onHideToolTip)

        // The overlay stays on screen for as long as the fragment keeps pendingPoints non-null.
        if (pendingPoints != null) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                LottieAnimation(composition = eventAnim, modifier = Modifier.size(160.dp))
                Text(
                    text = stringResource(R.string.wallet_received_point_done, QA0.a(pendingPoints)),
                    style = MaterialTheme.typography.titleMedium,
                    color = BlackBoxColors.color18,
                )
            }
        }

        // Drawn last, so the spinner appears above every other layer.
        if (loadingState) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * The balance shows 0 when there is no wallet data. At the call site, the detail button is wired
 * to onMoveToLogin.
 */
@Composable
private fun PointHeader(walletInfo: WalletInfo?, onDetailClick: () -> Unit, onOfferWallClick: () -> Unit) {
    Column(modifier = Modifier.padding(20.dp)) {
        Text(
            text = stringResource(R.string.wallet_point, QA0.a(walletInfo?.userPointInfo?.currentPoint ?: 0)),
            style = MaterialTheme.typography.headlineSmall,
            color = BlackBoxColors.color07,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onDetailClick) {
                Text(stringResource(R.string.wallet_earned_point_detail_subtitle))
            }
            TextButton(onClick = onOfferWallClick) {
                Text(stringResource(R.string.wallet_get_point))
            }
        }
    }
}

@Composable
private fun StartSection(onStartClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
        // The intro pager has a fixed count of two pages, and rememberPagerState keeps the current
        // page across recompositions.
        HorizontalPager(
            state = rememberPagerState { 2 },
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp),
            pageContent = WalletScreenComposableSingletons.lambda1,
        )
        Button(onClick = onStartClick, modifier = Modifier.padding(20.dp)) {
            Text(stringResource(R.string.wallet_start))
        }
    }
}

@Composable
private fun FilterRow(
    selectedFilter: PointFilterType,
    selectedSortOpt: PointHistorySortOption,
    onFilterSelected: (PointFilterType) -> Unit,
    onSortClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The chips follow the order of walletFilters. Tapping the chip that is already selected
        // does nothing, so onFilterSelected fires only when the filter changes.
        walletFilters.forEach { filter ->
            FilterChip(
                selected = filter == selectedFilter,
                onClick = { if (filter != selectedFilter) onFilterSelected(filter) },
                label = { Text(stringResource(filter.stringRes)) },
            )
        }
        // The sort applies to the drive history, so it is offered for ALL and DRIVING only.
        if (selectedFilter == PointFilterType.ALL || selectedFilter == PointFilterType.DRIVING) {
            TextButton(onClick = onSortClick) {
                Text(stringResource(selectedSortOpt.resId))
            }
        }
    }
}

/**
 * Event entries show a clickable title, which passes the title and the screen-wide eventImgUrl,
 * plus a subtitle. Drive entries show the drive time and distance.
 */
@Composable
private fun EarnedPointPage(
    history: WalletInfo.EarnedPointHistory,
    eventImgUrl: String,
    onClaimPoint: (WalletInfo.EarnedPointHistory) -> Unit,
    onEventClick: (String?, String) -> Unit,
) {
    val eventInfo = history.eventInfo
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .background(BlackBoxColors.color05),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        if (eventInfo != null) {
            Text(
                text = eventInfo.title,
                style = MaterialTheme.typography.titleMedium,
                color = BlackBoxColors.color16,
                modifier = Modifier.clickable { onEventClick(eventInfo.title, eventImgUrl) },
            )
            Text(text = eventInfo.subTitle, color = BlackBoxColors.color10)
        } else {
            // In this branch eventInfo is always null, so driveTimeText receives null for it.
            Text(
                text = driveTimeText(LocalContext.current, history.moveStartDt, history.moveEndDt, eventInfo),
                color = BlackBoxColors.color16,
            )
            Text(
                text = stringResource(R.string.wallet_point_drive_distance, history.distance),
                color = BlackBoxColors.color10,
            )
        }
        Text(
            text = stringResource(R.string.wallet_point, QA0.a(history.point)),
            style = MaterialTheme.typography.titleLarge,
            color = BlackBoxColors.color18,
        )
        // Status strings are compared to enum names. A get status shows the claim button, LOST or
        // EXPIRED shows the expired text, and any other status shows the received text.
        when {
            history.isGetStatus() -> Button(onClick = { onClaimPoint(history) }) {
                Text(stringResource(R.string.wallet_get_point))
            }
            history.status == RewardStatus.LOST.name || history.status == RewardStatus.EXPIRED.name -> Text(stringResource(R.string.wallet_expired_point), color = BlackBoxColors.color10)
            else -> Text(stringResource(R.string.wallet_received_point), color = BlackBoxColors.color10)
        }
    }
}

@Composable
private fun TooltipList(tooltips: List<RewardTooltip>, onHideToolTip: (RewardTooltip) -> Unit) {
    Column(modifier = Modifier.padding(top = 120.dp, start = 20.dp, end = 20.dp)) {
        // The when has no else branch, so every RewardTooltip value needs its own branch here.
        tooltips.forEach { tooltip ->
            val message = when (tooltip) {
                RewardTooltip.START_INAVI_POINT -> stringResource(R.string.wallet_tooltip_start)
                RewardTooltip.EARNED_DETAIL -> stringResource(R.string.wallet_tooltip_earned_detail)
                RewardTooltip.RECEIVE_POINT -> stringResource(R.string.wallet_tooltip_receive_point)
            }
            // The outer 2dp padding leaves gaps between tooltips. The tap area matches the
            // background, and the inner 8dp padding sits inside that background.
            Text(
                text = message,
                color = BlackBoxColors.color05,
                modifier = Modifier
                    .padding(vertical = 2.dp)
                    .background(BlackBoxColors.color16)
                    .clickable { onHideToolTip(tooltip) }
                    .padding(8.dp),
            )
        }
    }
}

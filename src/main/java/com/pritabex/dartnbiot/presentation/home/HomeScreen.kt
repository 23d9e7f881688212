/*
 * Renders the Home tab from a MainInfo result. With no device there is a centred prompt; otherwise
 * a pull-to-refresh list whose rows each pass part of the dongle or main info to a caller-supplied
 * callback. These composables keep no state beyond the pull state passed in, and every tap leaves
 * through a parameter, so the caller owns navigation and reloading.
 */
package com.pritabex.dartnbiot.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.DriveCardItem
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.MainInfo
import com.talrevia.mapsdk.MonthlyReportInfo
import com.talrevia.mapsdk.SafetyScoreInfo
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.body2_1
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.title3

/**
 * Home without a registered blackbox: one button that opens blackbox registration/management.
 */
@Composable
internal fun NoDeviceScreen(contentPadding: Dp, onClickRegister: () -> Unit) {
    // Fills the available space and centres the message and button in both directions;
    // contentPadding applies on every side.
    Column(
        Modifier
            .fillMaxSize()
            .padding(contentPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.home_no_device),
            style = MaterialTheme.typography.body2_2,
            color = BlackBoxColors.color16,
        )
        Spacer(Modifier.height(16.dp))
        // The button carries the blackbox registration label and only calls onClickRegister; the
        // caller decides what opens.
        TextButton(onClick = onClickRegister) {
            Text(text = stringResource(R.string.setting_blackbox_regi), style = MaterialTheme.typography.body2_1)
        }
    }
}

@Composable
private fun HomeCard(title: String, text: String? = null, onClick: () -> Unit) {
    // The outer padding spaces the cards apart. Background and click area come next and the 16dp
    // padding sits inside them, so the whole coloured card responds to taps.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        Text(text = title, style = MaterialTheme.typography.body2_1, color = BlackBoxColors.color18)
        // A null or empty text leaves a title-only card, which is how the safety score card looks
        // without a score.
        if (!text.isNullOrEmpty()) {
            Text(text = text, style = MaterialTheme.typography.body2_2, color = BlackBoxColors.color16)
        }
    }
}

/**
 * The Home dashboard of the selected blackbox, pulled down to refresh: its status (opens My
 * blackbox), live view, last parking spot, SOS, shocks, safety score, drive cards and monthly
 * report, fleet service and the driver service.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun HomeScreen(
    mainResult: UiState<MainInfo>,
    pullState: PullToRefreshState,
    onRefresh: () -> Unit,
    contentPadding: Dp,
    onClickMyBlackbox: () -> Unit,
    onClickLive: (MainDongleInfo) -> Unit,
    onClickLastParking: (MainDongleInfo) -> Unit,
    onClickSafetyScore: (SafetyScoreInfo?) -> Unit,
    onClickDriveCard: (DriveCardItem, String, String) -> Unit,
    onClickMonthlyReport: (MonthlyReportInfo, String?) -> Unit,
    onClickFms: (String) -> Unit,
    onClickChauffeur: () -> Unit,
    onClickShockHistory: () -> Unit,
    onClickStatus: (MainDongleInfo) -> Unit,
    onClickSos: (MainDongleInfo) -> Unit,
) {
    // Any state other than Success, such as loading or an error, renders the MainInfo.default
    // values, so the layout stays in place while data is missing.
    val main = (mainResult as? UiState.Success)?.data ?: MainInfo.default
    val dongle = main.dongle
    // The indicator ends as soon as the refresh is asked for; it does not wait for the answer.
    PullToRefreshBox(isRefreshing = false, onRefresh = onRefresh, state = pullState) {
        // Side padding is the caller's contentPadding; the last item adds the same amount at the
        // bottom.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = contentPadding, vertical = 16.dp),
        ) {
            item {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onClickMyBlackbox)
                        .padding(vertical = 8.dp)
                ) {
                    // Shows the nickname, or the ctn when the nickname is empty.
                    Text(text = dongle.nickname.ifEmpty { dongle.ctn }, style = MaterialTheme.typography.title3, color = BlackBoxColors.color18)
                    // The status line has its own clickable, so a tap on it calls onClickStatus
                    // rather than onClickMyBlackbox.
                    Text(
                        text = stringResource(dongle.carStatus.labelRes),
                        style = MaterialTheme.typography.body2_1,
                        color = BlackBoxColors.color16,
                        modifier = Modifier.clickable { onClickStatus(dongle) }
                    )
                    // Both status texts come from resource ids carried by the carStatus value.
                    Text(text = stringResource(dongle.carStatus.descriptionRes), style = MaterialTheme.typography.body2_2, color = BlackBoxColors.color16)
                }
            }
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    TextButton(onClick = { onClickLive(dongle) }) { Text(stringResource(R.string.conre_live), color = BlackBoxColors.color18) }
                    TextButton(onClick = { onClickLastParking(dongle) }) { Text(stringResource(R.string.home_last_parking), color = BlackBoxColors.color18) }
                    // SOS appears only for dongles that support it; the live and last parking
                    // buttons are always present.
                    if (dongle.isSupportedSos) {
                        TextButton(onClick = { onClickSos(dongle) }) { Text(stringResource(R.string.connected_sos), color = BlackBoxColors.color18) }
                    }
                }
            }
            // The unchecked shock count is formatted into home_unchecked_shocks, and the card
            // shows even when the count is zero.
            item {
                HomeCard(
                    title = stringResource(R.string.title_shock_history),
                    text = stringResource(R.string.home_unchecked_shocks, dongle.uncheckedShockCount),
                    onClick = onClickShockHistory,
                )
            }
            // The score shows as plain text. With no safety score info the card shows only its
            // title, and a tap still calls back with null.
            item {
                HomeCard(
                    title = stringResource(R.string.safety_score),
                    text = main.safetyScoreInfo?.safeScore?.toString(),
                    onClick = { onClickSafetyScore(main.safetyScoreInfo) },
                )
            }
            // One card per drive item, in list order. Each tap also passes the monthly report
            // thumbnail and the dongle's nbiotId.
            items(main.myDriveCardItems) { card ->
                HomeCard(title = stringResource(R.string.conre_my_drive), text = card.date) {
                    onClickDriveCard(card, main.monthlyReportInfo.thumbnail, dongle.nbiotId)
                }
            }
            item {
                // Always present; its text is the latest year-month held by the report info.
                HomeCard(title = stringResource(R.string.conre_monthly), text = main.monthlyReportInfo.lastestYearMonth) {
                    onClickMonthlyReport(main.monthlyReportInfo, dongle.nbiotId)
                }
            }
            // The FMS card exists only while fmsInfo reports connected, and a tap passes the FMS
            // url.
            if (main.fmsInfo.isConnected) {
                item {
                    HomeCard(title = stringResource(R.string.conre_fms)) { onClickFms(main.fmsInfo.url) }
                }
            }
            // The driver service card is added only when isVisibleChauffeur is true.
            if (main.isVisibleChauffeur) {
                item {
                    HomeCard(title = stringResource(R.string.home_chauffeur), onClick = onClickChauffeur)
                }
            }
            // An empty box as tall as contentPadding gives the list bottom spacing equal to its
            // side padding.
            item { Box(Modifier.height(contentPadding)) }
        }
    }
}

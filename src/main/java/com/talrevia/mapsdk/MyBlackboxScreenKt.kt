/*
 * Draws the black box management screen: a horizontal pager of vehicle cards, followed by a
 * remote-setting card and a power-off card. The follow-on cards appear only when the main dongle
 * is offline and the visible page's unitPrice matches the main dongle's. MyBlackboxScreen owns the
 * pager state and hands each page's VehicleInfo, together with the shared MainDongleInfo, to
 * DongleItem. DongleItem compares unitPrice to choose between a live button and a change button.
 * RemoteItem lays out one settings row, and the screen builds four or five of them from
 * RemoteInfo. Every tap is forwarded to caller-supplied lambdas, so no state is changed here.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.collectIsPressedAsState
import com.pritabex.dartnbiot.R

private val sampleDongle = MainInfo.default.dongle

/**
 * Fixed sample passed only to MyBlackboxScreenPreview as remoteInfo; the arguments are positional,
 * so their order must follow RemoteInfo's constructor.
 */
private val sampleSetting = RemoteInfo(
    "Nelda",
    DriveStatus.ALWAYS,
    7195,
    true,
    "1",
    true,
    true,
    false,
    false,
    123,
    true
)

/**
 * Card for one pager page with a caller-fixed width and a 112dp body. The in-use badge and the
 * live button appear only when this item's unitPrice equals mainDongle.unitPrice. Any other card
 * shows a change button that reports its own unitPrice through onClickConnect.
 */
@Composable
internal fun DongleItem(
    dongleInfo: VehicleInfo,
    mainDongle: MainDongleInfo,
    width: Dp,
    onClickLive: () -> Unit,
    onClickConnect: (String) -> Unit,
) {
    // The same interaction source is handed to the live button, so isPressed tracks that button
    // and switches its drawable to the pressed image while it is held.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // unitPrice acts as the identity key here: equality with the main dongle marks the current
    // card, and the same value is what onClickConnect receives.
    val isCurrentDongle = dongleInfo.unitPrice == mainDongle.unitPrice
    val isExpired =
        listOf("103", "104", "102", "105").contains(dongleInfo.chargeCode)
    Box(
        modifier = Modifier
            .width(width)
            .padding(2.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The height is fixed at 112dp, so the optional notice at the bottom shares that space
        // with the 64dp-high row instead of growing the card.
        Column(
            Modifier
                .shadow(
                    elevation = 12.dp,
                    shape = RoundedCornerShape(8.dp),
                    ambientColor = Color(0x14000000),
                )
                .background(BlackBoxColors.color25, shape = RoundedCornerShape(8.dp))
                .height(112.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) { // Dongle Content
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) { // Left Dongle Info
                Spacer(Modifier.width(16.dp))
                // weight(1f) gives the name column all width left after the spacers and the button
                // box, so the button always keeps its own size at the right edge.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .height(32.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Shows nickname, falling back to region when nickname is empty or
                        // whitespace only; e.g. a nickname of "  " shows the region on both lines.
                        // weight(1f, false) lets the name shrink and ellipsize to one line so the
                        // badge beside it stays visible.
                        Text(
                            text = dongleInfo.run {
                                if (nickname.isBlank()) {
                                    region
                                } else {
                                    nickname
                                }
                            },
                            color = BlackBoxColors.color18,
                            fontSize = dpToSpInt(12),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier.weight(1f, false),
                            style = MaterialTheme.typography.title5
                        )
                        // The badge appears only on the card matching the main dongle.
                        if (isCurrentDongle) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                stringResource(R.string.conre_in_use),
                                Modifier
                                    .background(BlackBoxColors.color08, RoundedCornerShape(99.dp))
                                    .padding(8.dp, 4.dp),
                                color = BlackBoxColors.color19,
                                style = MaterialTheme.typography.caption
                            )
                        }
                    }
                    Text(
                        dongleInfo.region,
                        color = BlackBoxColors.color15,
                        style = MaterialTheme.typography.body2_2
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    modifier = Modifier.height(64.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // On the current card the live button is shown only while the main dongle is
                    // not online; otherwise this box stays empty. Other cards always get the
                    // change button.
                    if (isCurrentDongle) {
                        if (mainDongle.isOnline.not()) {
                            drawableImageButton(
                                id = when {
                                    // Readiness is checked before the pressed state, so a disabled
                                    // button never shows the pressed image; enabled uses the same
                                    // flag, so the disabled image and the blocked click always go
                                    // together.
                                    mainDongle.isReadyToUse.not() -> R.drawable.conre_img_live_dis
                                    isPressed -> R.drawable.conre_img_live_pre
                                    else -> R.drawable.conre_img_live_nor
                                },
                                enabled = mainDongle.isReadyToUse,
                                interactionSource = interactionSource,
                                contentPadding = PaddingValues(),
                                onClick = onClickLive
                            )
                        }
                    } else {
                        // Passes this card's unitPrice, not the main dongle's, so the caller
                        // learns which vehicle was picked.
                        primaryRoundButton(
                            text = stringResource(R.string.confirm_change),
                            onClick = { onClickConnect(dongleInfo.unitPrice) }
                        )
                    }
                }
                Spacer(modifier = Modifier.width(16.dp))
            }
            // When this item's isOnline is true, a notice of up to two lines is drawn under the
            // row inside the fixed-height card.
            if (dongleInfo.isOnline) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.cant_use_expiration),
                    color = BlackBoxColors.color24,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyLong2_2,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
        }
    }
}

/**
 * Builds the pager and then the settings sections. Column's content lambda is inline, so each
 * return below exits the whole function and skips everything after it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MyBlackboxScreen(
    mainDongle: MainDongleInfo,
    dongleList: List<VehicleInfo>,
    remoteInfo: RemoteInfo?,
    onClickPowerOff: () -> Unit,
    onClickConnect: (String) -> Unit,
    onClickBrightLevel: () -> Unit,
    onClickVoice: () -> Unit,
    onClickVolume: () -> Unit,
    onClickAdas: () -> Unit,
    onClickManualRecord: () -> Unit,
    onClickLive: () -> Unit
) {
    // Card width is the screen width minus the pager's two 16dp paddings; e.g. a 360dp-wide screen
    // gives 328dp cards.
    val width = LocalConfiguration.current.screenWidthDp.dp
    // The page count lambda reads dongleList.size, so the pager follows changes in list length.
    val pagerState = rememberPagerState { dongleList.size }
    // getOrNull yields null for an empty list, which makes the unitPrice comparison below unequal
    // whenever the main unitPrice is non-null, and the sections are skipped.
    val currentDongle = dongleList.getOrNull(pagerState.currentPage)

    // Whenever the list or remoteInfo changes by equality, the pager jumps back to the first page;
    // an empty list is skipped because it has no page 0.
    LaunchedEffect(dongleList, remoteInfo) {
        if (dongleList.isNotEmpty()) {
            pagerState.scrollToPage(0)
        }
    }
    Column(
        Modifier.background(BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(32.dp))
        HorizontalPager(
            state = pagerState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            pageSpacing = 4.dp
        ) { index ->
            val item = dongleList.getOrNull(index)
            // Guards against an index with no list entry, in which case the page is left empty.
            if (item != null) {
                DongleItem(
                    dongleInfo = item,
                    mainDongle = mainDongle,
                    width = width - 32.dp, // Pager contentPadding start/end 가 2x16.dp 라서 빼준다.
                    onClickLive = onClickLive,
                    onClickConnect = onClickConnect,
                )
            }
        }

        // With the main dongle online, only the pager is shown.
        if (mainDongle.isOnline) {
            return
        }
        Spacer(Modifier.height(32.dp))
        // Reading currentPage recomposes on every swipe, so settings and power-off appear only
        // while the main dongle's card is in view.
        if (currentDongle?.unitPrice != mainDongle.unitPrice) {
            return
        }

        // A null remoteInfo hides only the settings card; the power-off card below is still drawn.
        if (remoteInfo != null) {
            Text(
                text = stringResource(R.string.conre_my_blackbox_remote_setting), // 원격 설정
                color = BlackBoxColors.color13,
                style = MaterialTheme.typography.body2_1,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Card(
                modifier = Modifier.padding(horizontal = 16.dp),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(BlackBoxColors.color14)
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // One connection flag gates the brightness, voice, volume and record rows.
                    val isConnected = mainDongle.isConnected
                    // Maps stored levels "0", "1" and "2" to labels "1", "2" and "3"; any other
                    // value yields "" and the brightness row is left out; e.g. "1" shows "2".
                    if (remoteInfo.hasLcdBrightLevel()) {
                        val brightText = when (remoteInfo.lcdBrightLevel) {
                            "0" -> "1"
                            "1" -> "2"
                            "2" -> "3"
                            else -> ""
                        }
                        if (brightText.isNotBlank()) {
                            // The label helper returns a RowScope lambda, which is invoked with
                            // the row's scope as receiver.
                            RemoteItem(
                                option = FeatureToggle.BRIGHT,
                                endContent = {
                                    BrightLevelLabel(
                                        brightText,
                                        isConnected
                                    )(this)
                                },
                                enabled = isConnected,
                                onItemClick = onClickBrightLevel
                            )
                        }
                    }
                    // 음성인식
                    RemoteItem(
                        option = FeatureToggle.VOICE,
                        endContent = { ToggleBrightIcon(isConnected, remoteInfo)(this) },
                        enabled = isConnected,
                        onItemClick = onClickVoice
                    )
                    // Like the voice row, volume is enabled purely by the connection state.
                    RemoteItem(
                        option = FeatureToggle.VOLUME,
                        endContent = { ToggleWarnIcon(isConnected, remoteInfo)(this) },
                        enabled = isConnected,
                        onItemClick = onClickVolume
                    )
                    // ADAS is usable only when connected and isEnableDeviceVolume is true; e.g.
                    // connected with the flag false gives isAdasOff true, a greyed row and no
                    // click.
                    val isAdasOff = !(isConnected && remoteInfo.isEnableDeviceVolume)
                    RemoteItem(
                        option = FeatureToggle.ADAS,
                        endContent = {
                            ToggleStateIcon(isAdasOff, isConnected, remoteInfo)(this)
                        },
                        enabled = !isAdasOff,
                        onItemClick = onClickAdas
                    )
                    RemoteItem(
                        option = FeatureToggle.RECORD,
                        endContent = { RecordingIcon(isConnected, remoteInfo)(this) },
                        enabled = isConnected,
                        onItemClick = onClickManualRecord
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Clickable only when isReadyToConnect; the disabled container colour equals the normal
        // one, so the disabled look comes only from the icon and text colour below.
        Card(
            onClick = onClickPowerOff,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            enabled = mainDongle.isReadyToConnect,
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = BlackBoxColors.color14,
                disabledContainerColor = BlackBoxColors.color14
            )
        ) {
            // The row is centred horizontally within the card's column.
            Row(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(56.dp)
                    .background(BlackBoxColors.color14)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon and the text colour both follow isReadyToConnect, matching the card's
                // enabled state.
                EventIconImage(
                    icon = if (mainDongle.isReadyToConnect) {
                        R.drawable.conre_ic_power_on
                    } else {
                        R.drawable.conre_ic_power_off
                    }
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.blackbox_off), // 블랙박스 끄기
                    color = if (mainDongle.isReadyToConnect) BlackBoxColors.color18 else BlackBoxColors.color13,
                    style = MaterialTheme.typography.body2_1
                )
            }
        }
    }
}

/**
 * All three list entries come from the provided value, and copy keeps unitPrice, so every card
 * counts as the current dongle and shows the in-use badge.
 */
@Preview(showBackground = true)
@Composable
fun MyBlackboxScreenPreview(
    @PreviewParameter(
        provider = MainDongleInfoPreviewProvider::class
    ) mainDongleInfo: MainDongleInfo
) {
    Scaffold(
        topBar = MyBlackboxComposables.titleComposable,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(BlackBoxColors.color25)
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MyBlackboxScreen(
                mainDongle = mainDongleInfo,
                dongleList = listOf(
                    mainDongleInfo,
                    mainDongleInfo.copy(ctn = "11111111111"),
                    mainDongleInfo.copy(ctn = "123", isConnected = false)
                ),
                remoteInfo = sampleSetting,
                onClickPowerOff = { },
                onClickConnect = { },
                onClickBrightLevel = { },
                onClickVoice = { },
                onClickVolume = { },
                onClickAdas = { },
                onClickManualRecord = { },
                onClickLive = { }
            )
        }
    }
}

/**
 * One settings row: the option picks the icon and label, and a disabled row is still drawn but
 * tinted with color13 and ignores taps.
 */
@Composable
internal fun RemoteItem(
    option: FeatureToggle,
    endContent: @Composable (RowScope.() -> Unit),
    enabled: Boolean = true,
    onItemClick: () -> Unit
) {
    // Both when expressions cover every option without else, so adding a FeatureToggle value will
    // not compile until both have a branch.
    val icon = when (option) {
        FeatureToggle.BRIGHT -> R.drawable.conre_ic_brightness
        FeatureToggle.VOICE -> R.drawable.conre_ic_recoding
        FeatureToggle.VOLUME -> R.drawable.conre_ic_volume
        FeatureToggle.ADAS -> R.drawable.conre_ic_alarm
        FeatureToggle.RECORD -> R.drawable.conre_ic_video
    }
    val text = when (option) {
        FeatureToggle.BRIGHT -> R.string.bright_new
        FeatureToggle.VOICE -> R.string.voice
        FeatureToggle.VOLUME -> R.string.volume
        FeatureToggle.ADAS -> R.string.adas_noti
        FeatureToggle.RECORD -> R.string.record
    }

    // clickable comes before padding, so the whole padded row is the touch target.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onItemClick)
            .padding(start = 16.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        EventIconImage(
            icon = icon,
            colorFilter = if (enabled) null else ColorFilter.tint(BlackBoxColors.color13)
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = stringResource(text),
            color = if (enabled) BlackBoxColors.color18 else BlackBoxColors.color13,
            style = MaterialTheme.typography.body2_1
        )
        // The weighted spacer takes the free width and pushes endContent to the right edge.
        Spacer(modifier = Modifier
            .weight(1f))
        endContent()
    }
}

/**
 * Uses the default enabled value of true, so the preview shows the active colours.
 */
@Preview(showBackground = true)
@Composable
fun RemoteItemPreview() {
    RemoteItem(
        option = FeatureToggle.RECORD,
        endContent = MyBlackboxComposables.iconComposable,
        onItemClick = { }
    )
}

/*
 * Builds the Compose dashboard for a connected vehicle: a vertically scrolling column with four
 * cards for car consumables, blackbox (dongle) management, SOS and cloud safety alert.
 * ConnectedScreen receives all data and click callbacks as parameters, works out display values
 * (nickname fallback, dongle order with the current device first, whether car info is empty) and
 * passes them down to the section composables. All four sections take their shimmer placeholder
 * visibility from hasCar. The two horizontal lists keep scroll states owned by ConnectedScreen,
 * which returns both lists to their first item whenever the vehicle changes. SosContent also reads
 * two preference values on every composition to choose its text.
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalDensity
import coil.compose.AsyncImage
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material3.placeholder
import com.google.accompanist.placeholder.material3.shimmer
import com.pritabex.dartnbiot.R
import kotlin.math.abs

/**
 * The trailing "register new blackbox" card in the blackbox row. Its 190 dp height matches
 * BlackboxItem so the row stays level, and its plus icon switches drawables while the card is
 * pressed.
 */
@Composable
fun BlackboxAdd(onClick: () -> Unit) {
    // One remembered interaction source is shared by the Card, the indication modifier and the
    // pressed-state collector, so the icon swap follows the same press the Card reacts to; a new
    // source on each recomposition would lose the press state.
    val interactionSource = remember { MutableInteractionSource() }
    // Delegated State: the card recomposes when a press starts or ends, which re-runs the icon
    // choice below.
    val isPressed by interactionSource.collectIsPressedAsState()

    val shape = RoundedCornerShape(16.dp)
    val border = BorderStroke(1.5.dp, BlackBoxColors.color14)

    Card(
        onClick = onClick,
        modifier = Modifier.indication(interactionSource, ripple()),
        shape = shape,
        border = border,
        interactionSource = interactionSource
    ) {
        // Size and background sit inside the Card, so the Card's rounded shape clips the
        // background to the 16 dp corners.
        Box(
            modifier = Modifier
                .size(148.dp, 190.dp)
                .background(BlackBoxColors.color25)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Chosen again on each recomposition from isPressed, so the selected drawable
                // shows only while the finger is down.
                val iconId = if (isPressed) R.drawable.conre_ic_plus_big_sel else R.drawable.conre_ic_plus_big_nor
                // The circle uses the same color as the card border, and its 16 dp padding sets
                // the circle's size around the icon.
                Box(
                    modifier = Modifier
                        .background(BlackBoxColors.color14, CircleShape)
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    ResourceImage(iconId)
                }

                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.register_new_blackbox),
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.title2
                )
            }
        }
    }
}

/**
 * One registered dongle card: the name (or uuid) with an optional badge and "in use" pill, the
 * service period, the uuid with the charge name tag, the remaining period, and a bottom action
 * area. Clicks hand the dongle back to the caller. The card is disabled while selected, so tapping
 * the device already in use does nothing.
 */
@Composable
fun BlackboxItem(
    dongle: DongleInfoData,
    isSelected: Boolean,
    onClickItem: (DongleInfoData) -> Unit,
    onClickExtension: (DongleInfoData) -> Unit
) {
    // These two colors are used only by the "in use" pill below, which appears only when selected,
    // so the unselected branches are never drawn.
    val textColor = if (isSelected) BlackBoxColors.color19 else BlackBoxColors.color16
    val backgroundColor = if (isSelected) BlackBoxColors.color21 else BlackBoxColors.color14

    // Both service timestamps are parsed with the 14-character pattern yyyyMMddHHmmss and then
    // rendered with yyyy.MM.dd, which drops the time of day.
    val startDate = DateConverter.parse(dongle.serviceStartDt, "yyyyMMddHHmmss")
    val endDate = DateConverter.parse(dongle.serviceEndDt, "yyyyMMddHHmmss")
    val startFormattedDate = DateConverter.convertToString(startDate, "yyyy.MM.dd")
    val endFormattedDate = DateConverter.convertToString(endDate, "yyyy.MM.dd")

    // The badge needs both string fields to match these exact values; any other combination shows
    // no badge.
    val isNew = dongle.chargeCode == "104" && dongle.versionStatus == "3"

    val shape = RoundedCornerShape(16.dp)
    val border = BorderStroke(1.5.dp, BlackBoxColors.color14)

    // enabled = !isSelected makes the current device's card ignore clicks, so onClickItem fires
    // only for other dongles.
    Card(
        onClick = { onClickItem(dongle) },
        modifier = Modifier,
        enabled = !isSelected,
        shape = shape,
        border = border
    ) {
        // Fixed 196x190 dp; the bottom action area relies on this fixed height, because the
        // weighted spacer further down needs a bounded height to fill.
        Column(
            modifier = Modifier
                .size(196.dp, 190.dp)
                .background(BlackBoxColors.color25)
                .padding(16.dp)
        ) {
            // The header row has a fixed 24 dp height, which gives AutoSizeText a bounded height
            // to fit the name into.
            Row(
                modifier = Modifier.height(24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val nickname = dongle.nickname
                // isBlank treats a whitespace-only nickname as missing, so the uuid is shown
                // instead.
                val text = if (nickname.isBlank()) dongle.uuid else nickname
                // weight(1f, false) lets the name take at most the space that is left, without
                // filling it, so the badge and pill sit right after the text and are never pushed
                // out. The minimum size is given as non-scaled sp so the system font scale cannot
                // raise that floor.
                AutoSizeText(
                    text = text,
                    modifier = Modifier.fillMaxHeight().weight(1f, false),
                    color = BlackBoxColors.color18,
                    minTextSize = nonScaledSp(12),
                    alignment = Alignment.CenterStart,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.title2
                )

                // With the badge the gaps are 2 dp before it and 5 dp after; without it a single 8
                // dp gap separates the name from the pill.
                if (isNew) {
                    Spacer(modifier = Modifier.width(2.dp))
                    ResourceImage(R.drawable.conre_icon_badge_new)
                    Spacer(modifier = Modifier.width(5.dp))
                } else {
                    Spacer(modifier = Modifier.width(8.dp))
                }

                if (isSelected) {
                    Text(
                        text = stringResource(id = R.string.conre_in_use),
                        modifier = Modifier
                            .background(backgroundColor, RoundedCornerShape(99.dp))
                            .padding(8.dp, 3.dp),
                        color = textColor,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption1_2
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Renders as "start ~ end", both in yyyy.MM.dd form.
            Text(
                "$startFormattedDate ~ $endFormattedDate",
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.caption1_2
            )
            Spacer(modifier = Modifier.height(2.dp))

            Row (
                modifier = Modifier.padding(vertical = 1.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The uuid gets weight(1f, false) and an ellipsis so a long uuid shrinks first and
                // the charge tag after it stays fully visible.
                Text(
                    modifier = Modifier.weight(1f, false),
                    text = dongle.uuid,
                    color = BlackBoxColors.color16,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.caption1_2
                )

                Spacer(modifier = Modifier.width(4.dp))
                ChargeNameTag(chargeName = dongle.chargeName)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Expired dongles show only the expired label; all others show the remaining days,
            // formatted through formatRemainPeriod.
            val isExpired = dongle.isExpired
            val explainText =
                if (isExpired) {
                    stringResource(id = R.string.conre_expired)
                } else {
                    stringResource(
                        id = R.string.conre_service_remain_period,
                        formatRemainPeriod(dongle.serviceRemainDays, LocalContext.current)
                    )
                }
            // The threshold is inclusive: 30 remaining days picks color24 and 31 picks color19.
            // The expiry state plays no part in the color choice.
            val remainColor = if (dongle.serviceRemainDays <= 30) BlackBoxColors.color24 else BlackBoxColors.color19
            Text(
                explainText,
                color = remainColor,
                style = MaterialTheme.typography.caption1_2
            )

            // The weighted spacer takes all free height in the fixed-height column, which pushes
            // the action area to the bottom edge.
            Spacer(modifier = Modifier.weight(1f))

            // The expired label's clickable is disabled and has no indication, so the label shows
            // no ripple and reacts to no touch.
            if (isExpired) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
                        .padding(vertical = 12.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = false
                        ) {
                        },
                    text = stringResource(id = R.string.conre_expired),
                    color = BlackBoxColors.color19,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.title2
                )
            } else {
                // Non-expired dongles get a bordered inner card whose click reports the dongle to
                // onClickExtension, separate from the outer card's onClickItem.
                val shape = RoundedCornerShape(8.dp)
                val border = BorderStroke(1.5.dp, BlackBoxColors.color14)
                Card(
                    onClick = { onClickExtension(dongle) },
                    shape = shape,
                    border = border
                ) {
                    Text(
                        text = "",
                        color = BlackBoxColors.color19
                    )
                }
            }
        }
    }
}

/**
 * Blackbox section: a header with a show-all link, a subtitle with the dongle count in bold, and a
 * horizontal row of dongle cards ending in the add card. A card counts as selected when its dongle
 * uuid equals currentUuid.
 */
@Composable
fun BlackboxManagementContent(
    isSelectedEnabled: Boolean,
    currentUuid: String,
    dongleList: List<PanelAction>,
    listState: LazyListState,
    onClickDetail: () -> Unit,
    onClickItem: (DongleInfoData) -> Unit,
    onClickExtension: (DongleInfoData) -> Unit,
    onClickAdd: () -> Unit
) {
    // The placeholder comes before the background and padding in the modifier chain, so the
    // shimmer covers the whole section, padding included.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .placeholder(visible = isSelectedEnabled, highlight = PlaceholderHighlight.shimmer())
            .background(BlackBoxColors.color25, shape = RoundedCornerShape(8.dp))
            .padding(top = 20.dp, bottom = 16.dp)
    ) {
        Row (
            modifier = Modifier.fillMaxWidth().padding(16.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.blackbox_manage),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title3
            )
            Spacer(modifier = Modifier.weight(1f))

            ShowAllButton(onClickDetail)
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Counts only the dongles; the add card is appended later and is not included, so three
        // dongles give "3".
        val countStr = dongleList.size.toString()
        // The count is put into the localized subtitle template, and the block below cuts the
        // result into three pieces around the number.
        val fullStr = stringResource(R.string.connected_black_box_subtitle, countStr)
        val annotatedString = buildAnnotatedString {
            // The formatted subtitle must contain the count text, or indexOf returns -1 and
            // substring(0, -1) throws. Only the first match is emphasized, so with a count of 2
            // any earlier "2" in the template would be the part made bold.
            val start = fullStr.indexOf(countStr)
            val end = start + countStr.length

            append(fullStr.substring(0, start))

            // Only the size, weight and family are taken from title2; the color still comes from
            // the Text's color argument, so the number matches the text around it.
            val emphasisStyle = MaterialTheme.typography.title2
            withStyle(
                SpanStyle(
                    fontSize = emphasisStyle.fontSize,
                    fontWeight = emphasisStyle.fontWeight,
                    fontFamily = emphasisStyle.fontFamily
                )
            ) {
                append(fullStr.substring(start, end))
            }

            append(fullStr.substring(end))
        }
        Text(
            modifier = Modifier.padding(16.dp, 0.dp),
            text = annotatedString,
            color = BlackBoxColors.color18,
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The 16 dp content padding lines the first and last cards up with the header text while
        // still letting cards scroll to the screen edge.
        LazyRow (
            state = listState,
            contentPadding = PaddingValues(16.dp, 0.dp)
        ) {
            // The add card always comes after the registered blackboxes.
            items(dongleList + PanelAction.AddItem) { item ->
                if (item is PanelAction.DongleItem) {
                    // Only DongleItem entries render a BlackboxItem; any other entry, which here
                    // is the appended AddItem, falls through to BlackboxAdd.
                    BlackboxItem(
                        dongle = item.dongle,
                        isSelected = item.dongle.uuid == currentUuid,
                        onClickItem = {
                            onClickItem(it)
                        },
                        onClickExtension = {
                            onClickExtension(it)
                        }
                    )
                } else {
                    BlackboxAdd(onClick = {
                        onClickAdd()
                    })
                }
            }
        }
    }
}

/**
 * Car section: a header, a subtitle, and then either a registration prompt or the consumable row.
 * The subtitle is plain text when car info is empty, and otherwise a mileage sentence with the
 * distance in bold.
 */
@Composable
fun CarManagementContent(
    hasCar: Boolean,
    isEmpty: Boolean,
    carInfo: CarPartInfo?,
    consumableList: List<ConsumableInfo>,
    nickname: String,
    listState: LazyListState,
    onClickShowAll: () -> Unit,
    onClickItem: (ConsumableInfo) -> Unit,
    onClickCarRegister: () -> Unit
) {
    // As in the blackbox section, the placeholder comes before the background and padding so the
    // shimmer covers the whole card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .placeholder(visible = hasCar, highlight = PlaceholderHighlight.shimmer())
            .background(BlackBoxColors.color25, shape = RoundedCornerShape(8.dp))
            .padding(top = 20.dp, bottom = 16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp, 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.car_manage),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title3
            )
            Spacer(modifier = Modifier.weight(1f))

            // With empty car info there is nothing to open, so a 24 dp spacer takes the show-all
            // link's place and the row keeps a height.
            if (isEmpty) {
                Spacer(modifier = Modifier.height(24.dp))
            } else {
                ShowAllButton(onClickShowAll)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        val subText: AnnotatedString = if (isEmpty) {
            buildAnnotatedString {
                append(stringResource(R.string.car_manage_sub))
            }
        } else {
            // The mileage is printed with grouping separators from the default locale, for example
            // 12345 becomes "12,345". A null carInfo or null mileage shows "0".
            val distance = carInfo?.mileage?.let { "%,d".format(it) } ?: "0"
            val fullStr = stringResource(R.string.consumable_driving_distance, distance)
            buildAnnotatedString {
                // The bold span runs from the end of the first marker word to the start of the
                // second, so the distance and its unit between them are emphasized. Both markers
                // must appear in the localized string in that order; if the second one is missing,
                // end is -1 and the substring calls throw.
                val start = fullStr.indexOf("주행거리") + "주행거리".length
                val end = fullStr.indexOf("기준")

                append(fullStr.substring(0, start))

                val emphasisStyle = MaterialTheme.typography.title2
                withStyle(
                    SpanStyle(
                        fontSize = emphasisStyle.fontSize,
                        fontWeight = emphasisStyle.fontWeight,
                        fontFamily = emphasisStyle.fontFamily
                    )
                ) {
                    append(fullStr.substring(start, end))
                }

                append(fullStr.substring(end))
            }

        }

        Text(
            modifier = Modifier.padding(16.dp, 0.dp),
            text = subText,
            color = BlackBoxColors.color18,
            maxLines = 1,
            style = MaterialTheme.typography.caption
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The registration prompt shows when car info is empty, and also when car info exists but
        // no consumables came back.
        if (isEmpty || consumableList.isEmpty()) {
            Box(
                modifier = Modifier.padding(16.dp, 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // RegisterCarInfoContent receives isEmpty as its hasCar flag. With empty car info
                // the prompt is clickable and greets the nickname; with car info but no
                // consumables it is disabled and shows the empty-consumables text.
                RegisterCarInfoContent(isEmpty, nickname, onClickCarRegister)
            }
        } else {
            ConsumableInfo(consumableList, listState, onClickItem)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ChargeCodeTagPreview() {
    ChargeNameTag("PRO+")
}

/**
 * A 16 dp tall pill sized to its text. The line height uses non-scaled sp, so at large font scales
 * the line height stays fixed and does not grow past the box.
 */
@Composable
fun ChargeNameTag(
    chargeName: String, modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .wrapContentWidth()
            .height(16.dp)
            .background(BlackBoxColors.color18, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            modifier = Modifier.padding(4.dp, 0.dp),
            text = chargeName,
            color = BlackBoxColors.color25,
            style = MaterialTheme.typography.caption.copy(lineHeight = nonScaledSp(14))
        )
    }
}

/**
 * A gradient card with a title, a subtitle and a toggle image; the whole card is the click target.
 * The toggle shows the "sel" drawable when isEmptyBlackBox is true and the "nor" drawable
 * otherwise.
 */
@Composable
fun CloudSafetyAlertContent(
    hasCar: Boolean,
    isEmptyBlackBox: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(8.dp)
    Card(
        onClick = onClick,
        modifier = Modifier.placeholder(visible = hasCar, highlight = PlaceholderHighlight.shimmer()),
        shape = shape
    ) {
        // The Box aligns only the cloud icon to the bottom end. The Column is drawn after it, so
        // the text and toggle sit on top of the icon's area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color(0xFF263988),
                            Color(0xFF3047A5)
                        )
                    )
                )
                .padding(16.dp, 20.dp, 16.dp, 12.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            ResourceImage(R.drawable.conre_ic_cloud_safety_alert)

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 0.dp, 0.dp, 8.dp)
            ) {
                Text(
                    text = stringResource(R.string.conre_settings_cloud_safety_alert),
                    color = BlackBoxColors.color25,
                    style = MaterialTheme.typography.title3
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = stringResource(R.string.conre_connected_cloud_safety_alert_sub),
                    color = BlackBoxColors.color14,
                    style = MaterialTheme.typography.body2_2
                )

                Spacer(modifier = Modifier.height(20.dp))

                // The toggle is only an image; tapping it is the same as tapping anywhere on the
                // card.
                val iconRes =
                    if (isEmptyBlackBox) R.drawable.conre_btn_toggle_sel else R.drawable.conre_btn_toggle_nor
                ResourceImage(iconRes)
            }
        }
    }
}

@Preview
@Composable
fun CloudSafetyAlertContentPreview() {
    CloudSafetyAlertContent(false, false, onClick = {})
}

/**
 * The screen's entry composable. It owns the two list scroll states, turns the raw connected data
 * into the inputs each section needs, and forwards every click to the matching callback.
 */
@Composable
fun ConnectedScreen(
    hasCar: Boolean,
    vehicle: DongleInfoData?,
    connected: ConnectedInfo?,
    carInfo: CarPartInfo?,
    consumableList: List<ConsumableInfo>,
    isEmpty: Boolean,
    onClickCarManagementDetail: () -> Unit,
    onClickCarRegister: () -> Unit,
    onClickConsumableItem: (ConsumableInfo) -> Unit,
    onClickBlackboxDetail: () -> Unit,
    onClickBlackboxItem: (DongleInfoData) -> Unit,
    onClickBlackboxAdd: () -> Unit,
    onClickExtension: (DongleInfoData) -> Unit,
    onClickSos: () -> Unit,
    onClickCloudSafetyAlert: () -> Unit
) {
    // The list states are kept here rather than inside the sections so that the LaunchedEffect
    // below can scroll them.
    val carManagementListState = rememberLazyListState()
    val blackboxManagementListState = rememberLazyListState()

    // Keyed on vehicle, the effect runs on the first composition and again whenever vehicle
    // changes by equality, returning both rows to their first item. It reads consumableList and
    // connected as they were in the composition that launched it.
    LaunchedEffect(vehicle) {
        if (consumableList.isNotEmpty()) {
            carManagementListState.scrollToItem(0)
        }

        val list = connected?.dongles
        // A row is scrolled only when it has dongles; a null or empty dongle list is skipped.
        if (list != null && list.isNotEmpty()) {
            blackboxManagementListState.scrollToItem(0)
        }
    }

    // paddingValues is applied before verticalScroll, so the Scaffold insets stay outside the
    // scrolling content.
    Scaffold (
        topBar = {}
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .background(BlackBoxColors.color14)
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            Column(
                modifier = Modifier.padding(16.dp, 24.dp, 16.dp, 16.dp)
            ) {
                // A null connected counts as empty car info, which sends the car section to its
                // registration prompt.
                val isCarEmpty = connected?.isCarInfoEmpty ?: true
                // A blank nickname falls back to the blackbox model; a null vehicle or a null
                // nickname gives an empty string.
                val nickname = vehicle?.nickname?.run {
                    if (isBlank()) vehicle.blackboxModel else this
                } ?: ""
                CarManagementContent(
                    hasCar = hasCar,
                    isEmpty = isCarEmpty,
                    carInfo = carInfo,
                    consumableList = consumableList,
                    nickname = nickname,
                    listState = carManagementListState,
                    onClickShowAll = {
                        onClickCarManagementDetail()
                    },
                    onClickItem = {
                        onClickConsumableItem(it)
                    },
                    onClickCarRegister = {
                        onClickCarRegister()
                    }
                )

                Spacer(modifier = Modifier.height(16.dp))

                // sortedByDescending on a Boolean puts true first, so the dongle whose uuid
                // matches the vehicle moves to the front. The sort is stable, so the others keep
                // their order: [A, B, C] with vehicle B becomes [B, A, C]. A null dongle list
                // gives an empty list.
                val dongleList = connected?.dongles?.map {
                    PanelAction.DongleItem(it)
                }?.sortedByDescending {
                    it.dongle.uuid == vehicle?.uuid
                } ?: emptyList()
                BlackboxManagementContent(
                    isSelectedEnabled = hasCar,
                    currentUuid = vehicle?.uuid ?: "",
                    dongleList = dongleList,
                    listState = blackboxManagementListState,
                    onClickDetail = {
                        onClickBlackboxDetail()
                    },
                    onClickItem = {
                        onClickBlackboxItem(it)
                    },
                    onClickExtension = {
                        onClickExtension(it)
                    },
                    onClickAdd = {
                        onClickBlackboxAdd()
                    }
                )

                Spacer(modifier = Modifier.height(16.dp))

                // isOn is hasCar and controls only the SOS card's placeholder; the on/off display
                // inside depends on latestSos.
                SosContent(
                    isOn = hasCar,
                    nicknames = connected?.sosNicknames ?: emptyList(),
                    info = connected?.latestSos,
                    onClick = onClickSos
                )

                Spacer(modifier = Modifier.height(16.dp))

                // isEmptyBlackBox receives the screen's isEmpty flag, which chooses the toggle
                // drawable.
                CloudSafetyAlertContent(
                    hasCar = hasCar,
                    isEmptyBlackBox = isEmpty,
                    onClick = {
                        onClickCloudSafetyAlert.invoke()
                    }
                )
            }
        }
    }
}

/**
 * A horizontal row of consumable cards. The first card gets no start padding and each later card 8
 * dp, so the gaps are only between cards and the outer edges come from the 16 dp content padding.
 */
@Composable
fun ConsumableInfo(
    consumableList: List<ConsumableInfo>,
    listState: LazyListState,
    onClickItem: (ConsumableInfo) -> Unit
) {
    LazyRow(
        state = listState,
        contentPadding = PaddingValues(16.dp, 0.dp)
    ) {
        itemsIndexed(consumableList) { index, item ->
            ConsumableInfoItem(
                info = item,
                startPadding = if (index == 0) 0.dp else 8.dp,
                onClickItem = onClickItem
            )
        }
    }
}

/**
 * One consumable card. It works out from the info whether a replacement history is registered, how
 * much of the cycle has been used, and whether care is needed, and then shows either the distance
 * and status or an "add history" prompt.
 */
@Composable
fun ConsumableInfoItem(
    info: ConsumableInfo,
    startPadding: Dp,
    itemWidth: Dp = 104.dp,
    onClickItem: (ConsumableInfo) -> Unit
) {
    val type = info.type
    // Registered only when neither the cycle nor exDist holds -1 and exDt has at least one
    // character; otherwise the card shows the add-history prompt.
    val isRegistered = info.exDistCycle != -1L && info.exDist != -1L && info.exDt.length > 0
    val cycleDistance = info.exDistCycle.toFloat()
    val remainDistance = info.subDist
    val remainDistanceValue = info.subDist.toFloat()
    val isOverDrivenDistance = remainDistance < 0L
    // Fewer than 500 remaining counts as needing care, which includes every negative, overdriven
    // value. This is checked even for unregistered items, where it still sets the ring color.
    val isNeedCare = remainDistanceValue < 500.0f
    // The progress is the used share of the cycle: a 10000 cycle with 3000 left gives (10000 −
    // 3000) / 10000 = 0.7. An unregistered item always shows 0.
    val progressValue = if (isRegistered) (cycleDistance - remainDistanceValue) / cycleDistance else 0.0f

    val shape = RoundedCornerShape(20.dp)
    val border = BorderStroke(1.5.dp, BlackBoxColors.color14)
    Card(
        onClick = { onClickItem(info) },
        modifier = Modifier
            .padding(start = startPadding)
            .clipToBounds(),
        shape = shape,
        border = border
    ) {
        Column(
            modifier = Modifier
                .width(itemWidth)
                .height(186.dp)
                .background(BlackBoxColors.color25)
                .padding(4.dp, 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AutoSizeText(
                text = info.name,
                modifier = Modifier.height(24.dp),
                color = BlackBoxColors.color18,
                maxTextSize = MaterialTheme.typography.title2.fontSize,
                alignment = Alignment.Center,
                maxLines = 1,
                style = MaterialTheme.typography.title2
            )

            Spacer(modifier = Modifier.height(8.dp))

            Box (
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    progress = { progressValue },
                    modifier = Modifier
                        .size(64.dp)
                        .graphicsLayer {
                            // Mirroring the indicator horizontally makes the arc grow
                            // counter-clockwise from the top.
                            scaleX = -1f
                        },
                    color = if (isOverDrivenDistance || isNeedCare) {
                        BlackBoxColors.color24
                    } else {
                        BlackBoxColors.color19
                    },
                    strokeWidth = 4.dp,
                    trackColor = BlackBoxColors.color14,
                    strokeCap = StrokeCap.Round
                )

                ResourceImage(type.iconRes)
            }

            Spacer(modifier = Modifier.height(8.dp))

            Column(
                modifier = Modifier.heightIn(max = 42.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (isRegistered) {
                    val summaryDrivenDistance = if (isOverDrivenDistance) {
                        stringResource(R.string.sub_dist_km_over)
                    } else {
                        stringResource(R.string.sub_dist_km)
                    }
                    // The sign is shown by the suffix, not the number: -300 becomes "300" plus the
                    // over suffix, and 1500 becomes "1,500" plus the normal suffix.
                    val distanceText = String.format("%s%s", "%,d".format(abs(remainDistance)), summaryDrivenDistance)

                    Box(
                        modifier = Modifier.height(18.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = distanceText,
                            color = BlackBoxColors.color16,
                            style = MaterialTheme.typography.caption1_2
                        )
                    }

                    Box(
                        modifier = Modifier.height(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Below the 500 threshold the label asks for a change on replaceable types
                        // and for a check on others; otherwise it shows the good-state text.
                        if (isNeedCare) {
                            Text(
                                text = stringResource(
                                    if (type.isReplaceable) {
                                        R.string.conre_consumable_require_change
                                    } else {
                                        R.string.conre_consumable_require_check
                                    }
                                ),
                                color = BlackBoxColors.color24,
                                style = MaterialTheme.typography.title2
                            )
                        } else {
                            Text(
                                text = stringResource(R.string.conre_consumable_good),
                                color = BlackBoxColors.color19,
                                style = MaterialTheme.typography.title2
                            )
                        }
                    }
                } else {
                    // An unregistered card shows a small plus icon and a prompt whose action word
                    // follows the same replaceable/check split as the care label.
                    ResourceImage(R.drawable.conre_ic_plus_small_nor)

                    val actionText = if (type.isReplaceable) {
                        stringResource(R.string.substitute)
                    } else {
                        stringResource(R.string.check)
                    }

                    Box(
                        modifier = Modifier.height(18.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.add_consumable_history, actionText),
                            color = BlackBoxColors.color16,
                            style = MaterialTheme.typography.caption1_2
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun ConsumableItemPreview() {
    val drivenDistance = ConsumableInfo(3, "엔진오일", "0", -300, 10000, 3, "2024.08.01(목)")
    ConsumableInfoItem(
        drivenDistance,
        startPadding = 0.dp,
        onClickItem = {}
    )
}

/**
 * A registration card. When hasCar is true it shows the nickname followed by a fixed suffix, a
 * line break and the registration title, adds a plus icon and accepts clicks. When hasCar is false
 * it shows the empty-consumables text and is disabled.
 */
@Composable
fun RegisterCarInfoContent(
    hasCar: Boolean,
    nickname: String,
    onClickRegister: () -> Unit
) {
    val text = if (hasCar) "${nickname}님\n" + stringResource(R.string.car_reg_title) else stringResource(R.string.conre_car_manage_consumable_empty)
    val shape = RoundedCornerShape(20.dp)
    val border = BorderStroke(1.5.dp, BlackBoxColors.color14)
    Card(
        onClick = onClickRegister,
        enabled = hasCar,
        shape = shape,
        border = border
    ) {
        // The plus icon is aligned to the top end, and the text column fills the whole box, so the
        // text stays centered whether or not the icon is drawn.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(BlackBoxColors.color25)
                .height(94.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            if (hasCar) {
                Box(
                    modifier = Modifier
                        .padding(0.dp, 12.dp, 12.dp, 0.dp)
                ) {
                    ResourceImage(R.drawable.conre_ic_plus_big_nor)
                }
            }

            Column (
                modifier = Modifier
                    .fillMaxSize()
                    .padding(vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = text,
                    color = BlackBoxColors.color16,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.caption1_2
                )
            }
        }
    }
}

/**
 * clickable comes before padding in the chain, so the touch area includes the 8 dp start padding.
 */
@Composable
private fun ShowAllButton(onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onClick).padding(start = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.conre_show_all),
            color = BlackBoxColors.color16,
            style = MaterialTheme.typography.caption
        )

        ResourceImage(R.drawable.conre_ic_arrow_small_right_nor)
    }
}

/**
 * SOS card. When latestSos has all its fields, it shows the short address, a static map and the
 * date on a plain background. Otherwise it shows a settings title on a gradient. The description
 * text comes from two preferences and the receiver list, and the receivers appear as pills at the
 * bottom.
 */
@Composable
fun SosContent(
    isOn: Boolean,
    nicknames: List<String>,
    info: ConnectedInfo.LatestSos?,
    onClick: () -> Unit
) {
    val localContext = LocalContext.current
    // The guide counts as unchecked until the stored flag is true; the default false means a
    // missing value also counts as unchecked.
    val isNotYetGuideChecked = AppPrefs.getBoolean2(localContext, AppPrefs.sosGuideCheckedKey, false).not()
    // Only the exact value "N" asks for the nickname check; any other stored value does not.
    val needNicknameCheck = AppPrefs.getString(localContext, AppPrefs.sosFlagKey) == "N"

    // A null info counts as off, so the gradient and the settings title are used.
    val isSosOn = info?.hasAllFields ?: false
    val backgroundModifier = if (isSosOn) {
        Modifier.background(BlackBoxColors.color25)
    } else {
        Modifier.background(
            brush = Brush.horizontalGradient(
                listOf(
                    Color(0xFF3B64E1),
                    Color(0xFF6C90FF)
                )
            )
        )
    }
    // When on, the title is the short address, or an empty string if it is null.
    val sosOnText = if (isSosOn) {
        info?.shortAddress ?: ""
    } else {
        stringResource(R.string.conre_settings_sos)
    }
    val titleColor = if (isSosOn) BlackBoxColors.color18 else BlackBoxColors.color25
    val descriptionColor = if (isSosOn) BlackBoxColors.color16 else BlackBoxColors.color14

    val shape = RoundedCornerShape(8.dp)
    Card(
        onClick = onClick,
        modifier = Modifier.placeholder(visible = isOn, highlight = PlaceholderHighlight.shimmer()),
        shape = shape
    ) {
        Box(
            modifier = Modifier
                .then(backgroundModifier)
                .height(166.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The bottom-end layer holds the map and date when on. When off, the notify icon
            // appears only with fewer than three receiver nicknames.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                if (isSosOn) {
                    // The map image is 124 dp wide and FillWidth scales its height to keep the
                    // aspect ratio; the description's 124 dp end padding matches this width.
                    AsyncImage(
                        model = info?.getStaticMapUrl(localContext) ?: "",
                        contentDescription = null,
                        modifier = Modifier.width(124.dp),
                        contentScale = ContentScale.FillWidth
                    )

                    val date = info?.formattedDate ?: ""
                    Text(
                        text = stringResource(R.string.connected_sos_date, date),
                        modifier = Modifier
                            .width(124.dp)
                            .padding(bottom = 4.dp),
                        color = BlackBoxColors.color16,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.caption.copy(fontWeight = FontWeight.SemiBold)
                    )
                } else if (nicknames.size < 3) {
                    ResourceImage(
                        R.drawable.conre_ic_sos_notify,
                        Modifier.padding(end = 16.dp, bottom = 12.dp)
                    )
                }
            }

            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 20.dp)
            ) {
                Text(
                    text = sosOnText,
                    color = titleColor,
                    style = MaterialTheme.typography.title3
                )

                Spacer(modifier = Modifier.height(8.dp))

                // The first true branch wins. An unchecked guide beats everything; then the "N"
                // flag; then any receivers give the "new" text; otherwise the guide text is used
                // again. For example, with the guide checked, the flag "N" and two nicknames, the
                // result is connected_sos_off.
                val sosText = when {
                    isNotYetGuideChecked -> {
                        R.string.connected_sos
                    }
                    needNicknameCheck -> {
                        R.string.connected_sos_off
                    }
                    nicknames.isNotEmpty() -> {
                        R.string.connected_sos_new
                    }
                    else -> {
                        R.string.connected_sos
                    }
                }

                // Leave room for the SOS image shown at the bottom end.
                val endPadding = if (isSosOn) 124.dp else 0.dp
                val descriptionStyle = MaterialTheme.typography.body2_2
                AutoSizeText(
                    text = stringResource(id = sosText),
                    modifier = Modifier.padding(end = endPadding),
                    color = descriptionColor,
                    maxTextSize = descriptionStyle.fontSize,
                    maxLines = 2,
                    style = descriptionStyle
                )

                Spacer(modifier = Modifier.height(20.dp))

                SosReceiverList(nicknames)
            }
        }
    }
}

@Preview
@Composable
fun SosContentPreview() {
    SosContent(
        isOn = false,
        nicknames = emptyList(),
        info = ConnectedInfo.LatestSos("habitant", "omittantur", "nibh", "invenire", "http://www.bing.com/search?q=urna"),
        onClick = {}
    )
}

/**
 * With no receivers, a single pill with an arrow invites registration. Otherwise each nickname
 * becomes a pill capped at 88 dp wide and ellipsized to one line, each followed by an 8 dp spacer,
 * the last one included.
 */
@Composable
private fun SosReceiverList(nicknames: List<String>) {
    if (nicknames.isEmpty()) {
        Row (
            modifier = Modifier
                .border(1.dp, BlackBoxColors.color14, RoundedCornerShape(99.dp))
                .background(BlackBoxColors.color25, RoundedCornerShape(99.dp))
                .padding(16.dp, 4.dp, 8.dp, 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.connected_sos_register),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.caption
            )

            Spacer(modifier = Modifier.width(4.dp))

            ResourceImage(R.drawable.conre_ic_arrow_small_right_nor)
        }
    } else {
        Row {
            nicknames.forEach {
                Text(
                    modifier = Modifier
                        .widthIn(max = 88.dp)
                        .border(1.dp, BlackBoxColors.color14, RoundedCornerShape(99.dp))
                        .background(BlackBoxColors.color25, RoundedCornerShape(99.dp))
                        .padding(16.dp, 4.dp),
                    text = stringResource(R.string.connected_sos_nickname, it),
                    color = BlackBoxColors.color18,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.caption
                )

                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}

/**
 * A text size in sp that does not grow with the system font scale.
 */
@Composable
private fun nonScaledSp(value: Int): TextUnit = (value / LocalDensity.current.fontScale).sp

/**
 * The service days left, as the card shows them.
 */
private fun formatRemainPeriod(remainDays: Int, context: Context): String =
    context.getString(R.string.conre_format_day, remainDays.toString())

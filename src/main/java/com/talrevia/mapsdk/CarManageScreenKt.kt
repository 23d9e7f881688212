/*
 * Builds the Compose car management screen: a top bar with a back button and a help toggle, then a
 * scrolling column with the car nickname, an insurance summary and a grid of consumable history
 * cards. CarManageScreen holds no state of its own. It reads a nullable CarInfo plus an isLoading
 * flag and hands every click back through its lambda parameters, so the caller owns navigation and
 * data. InsuranceContent derives a D-day count from the insurance end date. ConsumableContent lays
 * the consumables out three per row, or shows an add card when there are none. While isLoading is
 * true, each block is drawn as an animated placeholder and its clicks are disabled.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import com.google.accompanist.placeholder.material3.placeholder

/**
 * Preview of the loading state: sampleCar is passed, but each block is covered by its placeholder.
 */
@Preview
@Composable
private fun CarManageLoadingPreview() {
    CarManageScreen(
        isLoading = true,
        carInfo = sampleCar,
        onClickNickname = {},
        onClickInsurance = {},
        onClickEdit = {},
        onClickAdd = {},
        onClickConsumableItem = {},
        onClickBack = {},
        onClickTitleAction = {},
    )
}

/**
 * All user actions leave through the callbacks. onClickTitleAction receives the help toggle's new
 * selected state, and onClickConsumableItem receives the tapped history entry.
 */
@Composable
fun CarManageScreen(
    isLoading: Boolean,
    carInfo: CarInfo?,
    onClickNickname: () -> Unit,
    onClickInsurance: () -> Unit,
    onClickEdit: () -> Unit,
    onClickAdd: () -> Unit,
    onClickConsumableItem: (ConsumableHistory) -> Unit,
    onClickBack: () -> Unit,
    onClickTitleAction: (Boolean) -> Unit,
) {
    // A null carInfo gives an empty list here, so the consumable section falls back to its add
    // card instead of the grid.
    val consumableList = carInfo?.consumables.orEmpty()
    val insurance = carInfo?.insurance

    // The top bar carries one toggle action, and its selection changes are forwarded unchanged to
    // onClickTitleAction.
    Scaffold(topBar = {
        TopBar(
            title = stringResource(R.string.car_manage),
            onBackClick = onClickBack,
            actions = listOf(
                ButtonState.Toggle(
                    imgResNormal = R.drawable.conre_btn_help_nor,
                    imgResSelected = R.drawable.conre_btn_help_sel,
                    onSelectedChange = onClickTitleAction
                )
            )
        )
    }) { padding ->
        // Main
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(BlackBoxColors.color25),
            contentAlignment = Alignment.TopStart
        ) {
            // verticalScroll lets the insurance block and a long consumable grid scroll together
            // inside the padded box.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(32.dp))

                Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.Top) {
                    // The placeholder is applied before clickable and padding, so the shimmer
                    // covers the padded tap area. While isLoading is true, taps are ignored.
                    Row(
                        modifier = Modifier
                            .placeholder(isLoading, highlight = LoadingHighlight.animated())
                            .clickable(enabled = !isLoading) { onClickNickname.invoke() }
                            .padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight with fill = false lets the nickname shrink and ellipsize on one
                        // line, which keeps the arrow icon visible for long names. When carInfo is
                        // null, a fixed fallback text is shown instead.
                        Text(
                            modifier = Modifier.weight(1f, fill = false),
                            text = carInfo?.nickname ?: "01200000000",
                            style = MaterialTheme.typography.title4_2,
                            color = BlackBoxColors.color18,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        iconImage(resId = R.drawable.conre_ic_arrow_small_right_nor)
                    }
                }

                Spacer(modifier = Modifier.height(42.dp))

                // Within InsuranceContent only the D-day badge is clickable, not the whole block.
                InsuranceContent(
                    isLoading = isLoading,
                    insurance = insurance,
                    onClick = onClickInsurance
                )

                Spacer(modifier = Modifier.height(24.dp))

                // carInfo is passed alongside the list because the driving distance line reads it
                // directly.
                ConsumableContent(
                    isLoading = isLoading,
                    carInfo = carInfo,
                    consumableList = consumableList,
                    onClickEdit = onClickEdit,
                    onClickAdd = onClickAdd,
                    onClickItem = onClickConsumableItem
                )
            }
        }
    }
}

/**
 * Shared preview data. Its insurance has a blank company name, so previews show the
 * empty-insurance title and the not-registered card.
 */
val sampleCar = CarInfo(
    vss = "aperiri",
    name = "Sample Owner",
    nickname = "inciderint",
    drivingDistance = 0L,
    fuel = "GASOLINE",
    ascii = "11가1111",
    oils = listOf(),
    filters = listOf(),
    insurance = InsuranceInfo("", "", "", false),
    detail = CarInfo.Detail("", "", "", "2023"),
)

/**
 * Renders once per car from CarInfoPreviewProvider, so both the empty and the filled consumable
 * layouts are previewed.
 */
@Preview
@Composable
private fun CarManageScreenPreview(
    @PreviewParameter(CarInfoPreviewProvider::class) carInfo: CarInfo
) {
    CarManageScreen(
        isLoading = false,
        carInfo = carInfo,
        onClickNickname = {},
        onClickInsurance = {},
        onClickEdit = {},
        onClickAdd = {},
        onClickConsumableItem = {},
        onClickBack = {},
        onClickTitleAction = {},
    )
}

/**
 * Shows an insurance title with a D-day badge, then a card with the insurer and expiry date. A
 * blank or missing company name selects the no-insurance variant of both.
 */
@Composable
fun InsuranceContent(
    isLoading: Boolean,
    insurance: InsuranceInfo?,
    onClick: () -> Unit
) {
    // The end date is parsed even when there is no insurance; an absent contEndDate is passed to
    // the parser as an empty string.
    val endDate = DateConverter.parse(insurance?.contEndDate.orEmpty(), "yyyyMMdd")
    // dDay counts today as a remaining day. If daysBetween(today, end) returns 9, dDay is 10 and
    // the badge reads "D-10"; if it returns 0 on the end date, the badge reads "D-1". A blank
    // company name forces -1.
    val dDay =
        if (!insurance?.companyName.isNullOrBlank()) (DateConverter.daysBetween(
            DateConverter.parse(DateConverter.today(), "yyyyMMdd"), endDate
        ) + 1L) else -1L
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title and badge share one placeholder, so they are masked together while loading. The
        // title switches to the empty-insurance text whenever dDay is negative, even if a company
        // name is present.
        Row(
            modifier = Modifier.placeholder(isLoading, highlight = LoadingHighlight.animated()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 보험 정보 타이틀
            Text(
                text = if (dDay >= 0) stringResource(R.string.conre_car_manage_insurance_dday)
                else stringResource(R.string.insurance_info_empty),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title2
            )

            Spacer(modifier = Modifier.width(8.dp))
            // D-day
            Row(
                modifier = Modifier
                    .height(24.dp)
                    .background(BlackBoxColors.color25)
                    .border(1.dp, BlackBoxColors.color19, RoundedCornerShape(4.dp))
                    .clip(RoundedCornerShape(4.dp))
                    .clickable(enabled = !isLoading) { onClick.invoke() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only a non-negative dDay gets the "D-n" text. A negative value leaves just the
                // arrow, and the badge stays clickable. This happens with missing insurance, or
                // when daysBetween puts the end date two or more days back.
                if (dDay >= 0) {
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "D-$dDay",
                        color = BlackBoxColors.color19,
                        style = MaterialTheme.typography.body2
                    )
                }
                iconImage(resId = R.drawable.conre_ic_arrow_small_right_blue_nor)
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The card background is drawn before the placeholder, so the loading shimmer takes the
        // rounded card's bounds. Padding comes last and only spaces the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
                .placeholder(isLoading, highlight = LoadingHighlight.animated())
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Uses the same test as dDay, so a present company name shows here even when an old
            // end date has switched the title above to the empty text.
            if (!insurance?.companyName.isNullOrBlank()) {
                // The expiry date reuses the already parsed endDate, reformatted with dots for
                // display.
                val expireDate = DateConverter.format(endDate, "yyyy.MM.dd")

                Text(
                    text = insurance?.companyName.orEmpty(),
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.title2
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(
                        R.string.conre_car_manage_insurance_expire_date,
                        expireDate!!
                    ),
                    color = BlackBoxColors.color15,
                    style = MaterialTheme.typography.body2,
                )
            } else {
                // Shown both for a null insurance object and for one with a blank company name.
                Text(
                    text = stringResource(R.string.not_reg_insurance_info),
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.title2
                )
            }
        }
    }
}

/**
 * Lays out a header with an edit button and a driving distance line with the number emphasised.
 * Below these comes either a three-column grid of consumable cards or, when the list is empty, an
 * add card.
 */
@Composable
fun ConsumableContent(
    isLoading: Boolean,
    carInfo: CarInfo?,
    consumableList: List<ConsumableHistory>,
    onClickEdit: () -> Unit,
    onClickAdd: () -> Unit,
    onClickItem: (ConsumableHistory) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.placeholder(isLoading, highlight = LoadingHighlight.animated()),
                text = stringResource(R.string.conre_car_manage_consumable_info),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title2,
            )

            Spacer(modifier = Modifier.weight(1f))

            // With an empty list the edit button is disabled and fully transparent. It stays in
            // the layout, so the header row keeps its height.
            drawableImageButton(
                id = R.drawable.conre_ic_edit,
                enabled = !isLoading && consumableList.isNotEmpty(),
                contentPadding = PaddingValues(8.dp),
                alpha = if (consumableList.isEmpty()) 0f else 1f,
                onClick = onClickEdit
            )
        }

        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 주행 거리
            Text(
                modifier = Modifier.placeholder(isLoading, highlight = LoadingHighlight.animated()),
                text = let {
                    // let here only groups the steps that build the annotated text. A missing
                    // distance is shown as "0"; otherwise Formatter.format renders it.
                    val drivingDistance =
                        carInfo?.drivingDistance?.let { distance ->
                            Formatter.format(
                                distance
                            )
                        } ?: "0"
                    val formattedDrivingDistance =
                        stringResource(R.string.consumable_driving_distance, drivingDistance)

                    // The resource text is split around two literal markers, so every translation
                    // of consumable_driving_distance must contain both, with the first before the
                    // second.
                    val pre = "주행거리"
                    val preIndex = formattedDrivingDistance.indexOf(pre)

                    val post = "기준"
                    val postIndex = formattedDrivingDistance.indexOf(post)

                    buildAnnotatedString {
                        // Everything up to and including the first marker keeps the body style.
                        // The span between the markers, holding the formatted distance, gets the
                        // emphasis, and the text from the second marker onward is plain again.
                        append(formattedDrivingDistance.substring(0, preIndex + pre.length))

                        // The distance value takes the size, weight and family of the emphasis style
                        val emphasisStyle = MaterialTheme.typography.title5
                        withStyle(
                            SpanStyle(
                                fontSize = emphasisStyle.fontSize,
                                fontWeight = emphasisStyle.fontWeight,
                                fontFamily = emphasisStyle.fontFamily
                            )
                        ) {
                            append(
                                formattedDrivingDistance.substring(
                                    preIndex + pre.length,
                                    postIndex
                                )
                            )
                        }

                        append(formattedDrivingDistance.substring(postIndex))
                    }
                },
                color = BlackBoxColors.color18,
                maxLines = 1,
                style = MaterialTheme.typography.body2,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 소모품 히스토리
            if (consumableList.isNotEmpty()) {
                val configuration = LocalConfiguration.current
                // The available width is the screen width minus the 16 dp padding on both sides.
                // It comes from the configuration, not from measured layout constraints.
                val screenWidth =
                    configuration.screenWidthDp.dp - 16.dp * 2 // 전체 화면 너비 (padding 포함)
                val itemHorizontalSpacing = 8.dp // 아이템 간 가로 간격

                // Three columns share the width with two gaps. On a 360 dp screen, 360 − 32 = 328,
                // minus 16 for the gaps leaves 312, so each card is 104 dp wide.
                val itemWidth = (screenWidth - itemHorizontalSpacing * 2) / 3
                // chunked(3) splits the list into rows of at most three. Seven items give rows of
                // 3, 3 and 1, and a short last row is left-aligned with empty space on its right.
                consumableList.chunked(3).forEach { rowItems ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(verticalAlignment = Alignment.Top) {
                            // The first card in each row has no start padding and each later card
                            // gets 8 dp, so a full row adds up to exactly the screen width minus
                            // the side padding.
                            rowItems.forEachIndexed { index, item ->
                                consumableInfoItem(
                                    consumableHistory = item,
                                    paddingWidth = if (index == 0) 0.dp else itemHorizontalSpacing, // 간격을 동적으로 반영
                                    itemWidth = itemWidth,
                                    onClick = onClickItem
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(8.dp)) // 행 간 간격
                    }
                }
                // Adds to the last row's own 8 dp spacer, leaving 16 dp below the grid.
                Spacer(modifier = Modifier.height(8.dp))
            } else {
                // The add card appears only when the list is empty, including when carInfo is
                // null. It is disabled and masked while loading, and forwards taps to onClickAdd.
                Card(
                    modifier = Modifier
                        .placeholder(isLoading, highlight = LoadingHighlight.animated()),
                    shape = RoundedCornerShape(20.dp),
                    border = BorderStroke(1.5.dp, BlackBoxColors.color14),
                    enabled = !isLoading,
                    onClick = onClickAdd
                ) {
                }
            }
        }
    }
}

/**
 * Two sample entries for previews, differing only in idx and date.
 */
val sampleConsumableItems = listOf(
    ConsumableHistory(
        idx = 1,
        desc = "Sample Part",
        code = "0",
        distance = 0L,
        price = 0L,
        cost = 0L,
        date = "2024.01.01"
    ),
    ConsumableHistory(
        idx = 2,
        desc = "Sample Part",
        code = "0",
        distance = 0L,
        price = 0L,
        cost = 0L,
        date = "2024.01.02"
    )
)

/** The car management previews' cars: the sample car, without and with the sample consumables. */
class CarInfoPreviewProvider : PreviewParameterProvider<CarInfo> {
    // The first value gives the empty-consumable layout. The second gives the grid with a single
    // partial row of two cards.
    override val values: Sequence<CarInfo> =
        sequenceOf(sampleCar, sampleCar.copy(consumableList = sampleConsumableItems))
}

/** The car management screen's name for [ConsumableInfoItem]: one consumable card. */
@Composable
fun consumableInfoItem(
    consumableHistory: ConsumableHistory,
    paddingWidth: Dp,
    itemWidth: Dp,
    onClick: (ConsumableHistory) -> Unit,
) = ConsumableInfoItem(
    info = consumableHistory,
    startPadding = paddingWidth,
    itemWidth = itemWidth,
    onClickItem = onClick,
)

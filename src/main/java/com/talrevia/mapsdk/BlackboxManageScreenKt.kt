/*
 * Renders the Compose screen for managing registered black box devices. A scaffold with a top bar
 * holds a lazy list of device cards, with a register button pinned over its bottom edge.
 * BlackboxManageScreen passes the list, the id of the device in use and every click callback
 * through BlackboxManageContent to one BlackboxListItem per device. Each item derives its labels
 * from the device's fields, and for some charge codes it adds a car and insurance card from
 * CarInformationContent. The file holds no state of its own: the list state and callbacks come
 * from the caller, and the preview supplies two sample devices.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BlackboxDongle as Dongle

/**
 * Preview sample whose nbiotId equals the preview's currentUuid, so it renders as the device in
 * use and ignores clicks. Charge code 105 is in the car-info list, and both car and insurance data
 * are filled, so its card shows both lines. remainCount 567 is above 30, so the remaining text
 * uses the normal color.
 */
private val firstSampleDongle = Dongle(
    nickname = "Sonata 블랙박스",
    nbiotId = "b03f7dd1-d181-4734-89b1-59bdf7d47a22",
    name = "Ashleen",
    idx = "Wendie",
    isOnline = true,
    lat = 95.831,
    lng = 4.288,
    hasAlert = false,
    model = "U450L",
    blackboxVersion = "R03A07",
    manufacturer = "Francois",
    nbiotModel = "QXD1",
    nbiotVersion = "0.1.4",
    email = "Alaina",
    nbiotEmail = "Ravin",
    description = "Maisha",
    emergencyContact = "Sharlyn",
    chargeCode = "105",
    chargeName = "PRO+",
    ownerName = "01212341234",
    serviceStartDt = "20241016000000",
    serviceEndDt = "20260506000000",
    isEarlyAdopter = false,
    cloudAlertEnabled = true,
    popupDisplayEnabled = false,
    nbiotConnected = true,
    cellular3GVoiceCall = false,
    serviceFlag = false,
    isExpired = false,
    availableCellularNetwork = "Rafaela",
    controller = "Noell",
    pairingEnvironment = "Delores",
    speedgunVersion = "",
    wiseLinkPassword = "Roni",
    carInfo = AdditionalInfo.CarInfo(
        number = "01가2345",
        oilType = OilType.GASOLINE,
        distance = 9885L,
    ),
    insuranceInfo = AdditionalInfo.InsuranceInfo(
        companyName = "삼성화재",
        contractEndDate = "2025.10.02",
    ),
    isRegistered = false,
    status = DriveStatus.PARKING,
    powerSaving = PowerSaveMode.DISABLED,
    regDate = "Modesto",
    driveStatus = CarStatus.DRIVING,
    remainCount = 567,
)

/**
 * Copy of the first sample with its own nbiotId, which the list needs because items are keyed by
 * nbiotId and Compose rejects duplicate keys. The empty car number makes its card show the add-car
 * prompt. remainCount 12 falls within 30 days, so it gets the alert color, and the non-blank
 * speedgun version adds a third info line.
 */
private val secondSampleDongle = firstSampleDongle.copy(
    nickname = "My 제네시스",
    nbiotId = "b43b3eb4-2161-4d66-8f3d-4574d8639ba3",
    blackboxVersion = "R03A10",
    nbiotModel = "QXD7000",
    nbiotVersion = "1.01.00",
    ownerName = "01256785678",
    serviceEndDt = "20241028000000",
    speedgunVersion = "24.08.14.00",
    carInfo = AdditionalInfo.CarInfo(number = "", oilType = OilType.NONE, distance = 0L),
    remainCount = 12,
)

/**
 * Draws one device card: the name, the service period with the time left, the device info and
 * versions, a status label, and the settings and update buttons. All actions are reported through
 * the callbacks with the dongle. Nothing is changed here.
 */
@Composable
private fun BlackboxListItem(
    dongle: Dongle,
    currentUuid: String,
    onClick: (Dongle) -> Unit,
    onClickSetting: (Dongle) -> Unit,
    onClickUpdate: (Dongle) -> Unit,
    onClickAddInfo: (Dongle) -> Unit,
) {
    // Only the device whose nbiotId equals currentUuid counts as current. It ignores clicks and,
    // unless firmware is downloading, shows the in-use label.
    val isCurrent = dongle.nbiotId == currentUuid
    // The update badge and reload button need both charge code "104" and update status "3".
    // Neither sample meets this because both use charge code 105.
    val isUpdatable = dongle.chargeCode == "104" && dongle.updateStatus == "3"
    val isFirmwareDownloading = dongle.firmwareStatus == "R"
    // The car and insurance card appears only for charge codes 102 to 105. Any other code,
    // including an empty one, hides the card completely.
    val hasCarInfo = listOf("103", "104", "102", "105").contains(dongle.chargeCode)
    val remainDays = dongle.remainCount
    // For the first sample this gives "2024.10.16 ~ 2026.05.06".
    val period = formatOperationPeriod(dongle)
    // An expired device shows the expired label instead of the days left, but its color still
    // follows remainCount. An expired entry with a large remainCount therefore keeps the normal
    // color.
    val remainText = if (dongle.isExpired) {
        stringResource(R.string.conre_expired)
    } else {
        stringResource(
            R.string.conre_service_remain_period_simple,
            formatRemainDays(remainDays, LocalContext.current)
        )
    }
    // Thirty days or less left is shown in the alert color
    val remainColor = if (remainDays <= 30) BlackBoxColors.color24 else BlackBoxColors.color16
    // Produces "period | remaining". The separator is forced to the normal color and the remaining
    // text to remainColor, while the period part takes the default color passed to AnnotatedText.
    val periodText = buildAnnotatedString {
        append(period)
        withStyle(SpanStyle(color = BlackBoxColors.color16)) {
            append(" | ")
        }
        withStyle(SpanStyle(color = remainColor)) {
            append(remainText)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Tapping the current device does nothing. Any other device is passed to onClick
                // so the caller can switch to it.
                if (!isCurrent) {
                    onClick(dongle)
                }
            }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 11.dp, end = 11.dp)
        ) {
            // weight(1f) gives the text column all the width left over, which keeps the settings
            // and reload icons against the right edge.
            Column(
                modifier = Modifier
                    .padding(top = 5.dp)
                    .weight(1f)
            ) {
                Text(
                    text = dongle.nickname,
                    color = BlackBoxColors.color11,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.headline(MaterialTheme.typography),
                )
                Spacer(
                    modifier = Modifier
                        .height(10.dp)
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ResourceImage(R.drawable.conre_ic_blackbox_info_date)
                    Spacer(
                        modifier = Modifier
                            .width(4.dp)
                    )
                    AnnotatedText(
                        text = periodText,
                        color = BlackBoxColors.color16,
                        style = TextStyles.caption(MaterialTheme.typography),
                        fontSize = TextStyles.caption(MaterialTheme.typography).fontSize,
                        maxLines = 1,
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ResourceImage(R.drawable.conre_ic_blackbox_info_dev)
                    Spacer(
                        modifier = Modifier
                            .width(4.dp)
                    )
                    Text(
                        text = dongle.deviceInfo,
                        color = BlackBoxColors.color16,
                        style = TextStyles.caption(MaterialTheme.typography),
                    )
                    Spacer(
                        modifier = Modifier
                            .width(8.dp)
                    )
                    DeviceStatusBadge(dongle.deviceStatus)
                }
                Spacer(
                    modifier = Modifier
                        .height(5.dp)
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The info lines are joined with newlines into a single Text. This keeps the
                    // NEW badge beside the whole block instead of beside one line.
                    val infoList = ArrayList<String>()
                    val blackboxVersion = dongle.blackboxVersion
                    val blackboxModel = stringResource(R.string.blackbox_manager_blackbox_model, dongle.model)
                    // The black box model line is always added. Its version is appended in
                    // parentheses only if isValidVersion accepts it, e.g. "(R03A07)" for the first
                    // sample.
                    infoList.add(
                        if (isValidVersion(blackboxVersion)) "$blackboxModel (${dongle.blackboxVersion})" else blackboxModel
                    )
                    val nbiotVersion = dongle.nbiotVersion
                    // A blank dongle version hides the dongle model line entirely, even when
                    // nbiotModel is set. A version such as "0.0" keeps the model line but drops
                    // the parentheses.
                    if (nbiotVersion.isNotBlank()) {
                        val nbiotModel = stringResource(R.string.blackbox_manager_dongle_model, dongle.nbiotModel)
                        infoList.add(if (isValidVersion(nbiotVersion)) "$nbiotModel ($nbiotVersion)" else nbiotModel)
                    }
                    // The speedgun line appears only for a non-blank version. The first sample's
                    // empty value leaves it out, so that card shows two info lines.
                    var speedgunVersion = dongle.speedgunVersion
                    if (speedgunVersion.isNotBlank()) {
                        // Strip a leading "v" from the version
                        if (speedgunVersion.startsWith("v")) {
                            speedgunVersion = speedgunVersion.substring(1)
                        }
                        infoList.add(stringResource(R.string.blackbox_manager_speedgun_version, speedgunVersion))
                    }
                    Row {
                        Text(
                            text = infoList.joinToString("\n"),
                            color = BlackBoxColors.color16,
                            style = TextStyles.body(MaterialTheme.typography),
                        )
                        if (isUpdatable) {
                            Spacer(
                                modifier = Modifier
                                    .width(4.dp)
                            )
                            // The upward 5dp offset raises the badge slightly against the first
                            // info line.
                            ResourceImage(
                                R.drawable.conre_icon_badge_new,
                                Modifier
                                    .offset(y = (-5).dp)
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier
                        .height(6.dp)
                )
                // The downloading label takes precedence over the in-use label. When neither
                // applies, no status text is drawn and no space is reserved for it.
                val statusRes = if (isFirmwareDownloading) {
                    R.string.firmware_download_now
                } else if (isCurrent) {
                    R.string.conre_in_use
                } else {
                    null
                }
                if (statusRes != null) {
                    Text(
                        text = stringResource(statusRes),
                        color = BlackBoxColors.color19,
                        style = TextStyles.title4(MaterialTheme.typography),
                    )
                }
            }
            Spacer(
                modifier = Modifier
                    .width(8.dp)
            )
            // The settings button is always shown. The reload button below it is added only for
            // updatable devices.
            Column {
                DrawableIconButton(
                    iconRes = R.drawable.conre_ic_setting_nor,
                    contentPadding = PaddingValues(5.dp),
                    onClick = { onClickSetting(dongle) },
                )
                if (isUpdatable) {
                    DrawableIconButton(
                        iconRes = R.drawable.conre_ic_reload,
                        contentPadding = PaddingValues(5.dp),
                        onClick = { onClickUpdate(dongle) },
                    )
                }
            }
        }
        // The car card sits below the main row and above the divider, so it is part of the
        // clickable area of the item.
        if (hasCarInfo) {
            CarInformationContent(
                dongle = dongle,
                onClickAddInfo = { onClickAddInfo(dongle) },
            )
        }
        HorizontalDivider(
            thickness = 1.dp,
            color = BlackBoxColors.color11,
        )
    }
}

@Composable
private fun BlackboxManageContent(
    dongleListState: LazyListState,
    dongleList: List<Dongle>,
    currentUuid: String,
    onClickDeviceChange: (Dongle) -> Unit,
    onClickRegister: () -> Unit,
    onClickSetting: (Dongle) -> Unit,
    onClickUpdate: (Dongle) -> Unit,
    onClickAddInfo: (Dongle) -> Unit,
) {
    // BottomCenter places the register button's box over the bottom of the list rather than below
    // it. The list therefore scrolls underneath the button.
    Box(
        contentAlignment = Alignment.BottomCenter
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            state = dongleListState,
        ) {
            // Leading 8dp gap above the first card, which scrolls away with the list.
            item {
                Spacer(
                    modifier = Modifier
                        .height(8.dp)
                )
            }
            // Keying by nbiotId ties each item's state to its device when the list changes, so
            // every nbiotId in dongleList must be unique.
            items(dongleList, key = { it.nbiotId }) { dongle ->
                BlackboxListItem(
                    dongle = dongle,
                    currentUuid = currentUuid,
                    onClick = onClickDeviceChange,
                    onClickSetting = onClickSetting,
                    onClickUpdate = onClickUpdate,
                    onClickAddInfo = onClickAddInfo,
                )
            }
            item {
                // Keeps the last item clear of the register button
                if (dongleList.isNotEmpty()) {
                    Spacer(
                        modifier = Modifier
                            .height(80.dp)
                    )
                }
            }
        }
        // Declared after the list so it is drawn on top of it. The 16dp vertical padding lifts the
        // button off the bottom edge.
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            PrimaryButton(
                text = stringResource(id = R.string.register_new_blackbox),
                modifier = Modifier
                    .fillMaxWidth(),
                onClick = onClickRegister,
            )
        }
    }
}

@Composable
fun BlackboxManageScreen(
    dongleListState: LazyListState,
    dongleList: List<Dongle>,
    currentUuid: String,
    onBack: () -> Unit,
    onClickDeviceChange: (Dongle) -> Unit,
    onClickRegister: () -> Unit,
    onClickSetting: (Dongle) -> Unit,
    onClickUpdate: (Dongle) -> Unit,
    onClickAddInfo: (Dongle) -> Unit,
) {
    // The background is applied before the scaffold padding, so it fills the whole content area
    // while the list is inset below the top bar.
    Scaffold(
        topBar = { TopBar(title = stringResource(id = R.string.blackbox_manage), onBackClick = onBack) },
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(BlackBoxColors.color21)
                .padding(paddingValues)
        ) {
            BlackboxManageContent(
                dongleListState = dongleListState,
                dongleList = dongleList,
                currentUuid = currentUuid,
                onClickDeviceChange = onClickDeviceChange,
                onClickRegister = onClickRegister,
                onClickSetting = onClickSetting,
                onClickUpdate = onClickUpdate,
                onClickAddInfo = onClickAddInfo,
            )
        }
    }
}

@ScreenPreview
@Composable
fun BlackboxManageScreenPreview() {
    // Uses two samples to show a current device with car data next to a non-current device whose
    // car info is missing.
    BlackboxManageScreen(
        dongleListState = rememberLazyListState(),
        dongleList =  listOf(firstSampleDongle, secondSampleDongle),
        currentUuid = "b03f7dd1-d181-4734-89b1-59bdf7d47a22",
        onBack = {},
        onClickDeviceChange = {},
        onClickRegister = {},
        onClickSetting = {},
        onClickUpdate = {},
        onClickAddInfo = {},
    )
}

@Composable
private fun CarInformationContent(
    dongle: Dongle,
    onClickAddInfo: () -> Unit,
) {
    val carNumber = dongle.carInfo.number
    val carOilType = dongle.carInfo.oilType
    val carDistance = dongle.carInfo.distance
    // Car info counts as missing when the number is empty or the distance is negative. A distance
    // of zero still counts as filled, so a numbered car with 0 distance shows "0km".
    val isEmptyCarInfo = carNumber.isEmpty() || carDistance < 0L

    val insuranceCompanyName = dongle.insuranceInfo.companyName
    val insuranceContractEndDate = dongle.insuranceInfo.contractEndDate
    // Insurance counts as missing if either the company name or the end date is empty.
    val isEmptyInsurance = insuranceCompanyName.isEmpty() || insuranceContractEndDate.isEmpty()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
            .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
        ) {
            Text(
                text = stringResource(R.string.conre_car_manage),
                modifier = Modifier
                    .height(24.dp),
                color = BlackBoxColors.color11,
                textAlign = TextAlign.Center,
                style = TextStyles.title4(MaterialTheme.typography)
            )
            Text(
                modifier = Modifier,
                text = buildList {
                    // When car info is missing, only the add-car line is shown. Insurance is then
                    // not listed even if it is filled.
                    if (isEmptyCarInfo) {
                        add(stringResource(R.string.add_car_info))
                    } else {
                        val oilTypeText = stringResource(carOilType.labelRes)
                        // Appends "km" to the formatted distance, e.g. the first sample's 9885.
                        val distance = "${formatNumber(carDistance)}km"
                        val value = listOf(carNumber, oilTypeText, distance).joinToString(" | ")
                        // The line becomes the car-info label, a space, then number, oil label and
                        // distance joined by " | ".
                        add(listOf(stringResource(R.string.blackbox_manager_car_info), value).joinToString(" "))
                        if (isEmptyInsurance) {
                            add(stringResource(R.string.add_insurance_info))
                        } else {
                            val expiration = stringResource(R.string.insurance_expiration, insuranceContractEndDate)
                            val value = listOf(insuranceCompanyName, expiration).joinToString(" | ")
                            add(listOf(stringResource(R.string.blackbox_manager_insurance_info), value).joinToString(" "))
                        }
                    }
                }.joinToString("\n"),
                color = BlackBoxColors.color16,
                style = TextStyles.title5(MaterialTheme.typography)
            )
            // At most one prompt button appears. Missing car info takes priority, so the insurance
            // prompt shows only once car info is filled.
            if (isEmptyCarInfo || isEmptyInsurance) {
                val emptyMessage = stringResource(
                    if (isEmptyCarInfo) {
                        R.string.reg_car_info
                    } else {
                        R.string.reg_insurance_info
                    }
                )
                Spacer(
                    modifier = Modifier
                        .height(8.dp)
                )
                // The icon slot holds only a 4dp spacer, which adds a small gap instead of an
                // image.
                SmallButton(
                    text = emptyMessage,
                    textStyle = TextStyles.caption(MaterialTheme.typography),
                    contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
                    icon = {
                        Spacer(
                            modifier = Modifier
                                .width(4.dp)
                        )
                    },
                    onClick = onClickAddInfo,
                )
            }
        }
    }
}

// A version is shown only when it is not empty, "null" or "0.0"
private fun isValidVersion(strVersion: String): Boolean {
    // Comparing with the literal text "null" rejects a version string that holds that word.
    return strVersion.isNotEmpty() && strVersion != "null" && strVersion != "0.0"
}

/**
 * Both dates are read as yyyyMMddHHmmss and written as yyyy.MM.dd, e.g. "20241016000000" becomes
 * "2024.10.16". The time part is dropped.
 */
private fun formatOperationPeriod(dongle: Dongle): String {
    val serviceStart = DateFormatUtil.parse(dongle.serviceStartDt, "yyyyMMddHHmmss")
    val serviceEnd = DateFormatUtil.parse(dongle.serviceEndDt, "yyyyMMddHHmmss")
    return DateFormatUtil.format(serviceStart, "yyyy.MM.dd") + " ~ " + DateFormatUtil.format(serviceEnd, "yyyy.MM.dd")
}

/*
 * Builds the SOS settings screen in Jetpack Compose. SosScreen wraps a scaffold with a top bar
 * that has a back action, and passes all data and callbacks down to SosContent. SosContent lays
 * out one scrolling list: a header, one row per SosInfo, and a bottom block. The bottom block
 * holds the new-registration button, the sender phone number card and four bullet notices. None of
 * these composables keeps state of its own: the shown values come only from senderNumber and
 * sosInfoList, and each button hands its tap back through a lambda supplied by the caller.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * Bottom block of the list. SosContent passes its onClickSenderNumber into the onClickSetting
 * slot, so the gear button on the phone card is what triggers the sender number callback.
 */
@Composable
private fun SosBottomContent(
    senderNumber: String,
    onClickNewSos: () -> Unit,
    onClickSetting: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier.padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            lineBlueButton(
                text = stringResource(R.string.new_regi_sos),
                modifier = Modifier.fillMaxWidth(),
                onClick = onClickNewSos
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The outer padding comes before background, so the rounded card is inset 16 dp from both
        // screen edges. The second padding sits inside the card, and its end is only 4 dp so the
        // gear button lies near the card's right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
                .padding(start = 16.dp, top = 16.dp, end = 4.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = stringResource(R.string.user_phone_number),
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.body2_1
                )
                Spacer(modifier = Modifier.height(12.dp))
                // senderNumber is a non-null String, so this test is just an emptiness check. With
                // "" the row shows the input prompt in a fixed grey; any other value is shown in
                // color16 after AppUtils.formatPhoneNumber reformats it.
                Text(
                    text = if (senderNumber.isNullOrEmpty())
                        stringResource(R.string.input_user_phone_number)
                    else
                        AppUtils.formatPhoneNumber(senderNumber),
                    color = if (senderNumber.isNullOrEmpty())
                        Color(0xFFB4B4B4)
                    else
                        BlackBoxColors.color16,
                    style = MaterialTheme.typography.body2_2
                )
            }
            // The weighted spacer takes all width the text column leaves over, pushing the gear
            // button to the right end of the row.
            Spacer(modifier = Modifier.weight(1f))
            drawableImageButton(
                R.drawable.conre_ic_setting_nor,
                onClick = onClickSetting
            )
        }
        Spacer(modifier = Modifier.height(32.dp))
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            EventIconImage(icon = R.drawable.conre_ic_info)
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.information_use),
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.caption
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // SosInformationContent applies its own 16 dp horizontal padding, so nothing is added
        // around it here.
        SosInformationContent()
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Header, entries and bottom block share one LazyColumn, so the bottom block scrolls after the
 * last entry instead of being fixed to the screen.
 */
@Composable
private fun SosContent(
    senderNumber: String,
    sosInfoList: List<SosInfo>,
    onClickNewSos: () -> Unit,
    onClickSenderNumber: () -> Unit,
    onClickSosItem: (SosInfo) -> Unit
) {
    LazyColumn {
        item {
            SosInfoHeader()
        }
        // For an empty list neither the entry rows nor the 24 dp spacer are emitted, and the
        // divider follows the header directly. With two entries the list is header, two rows,
        // spacer, then the bottom item.
        if (sosInfoList.isNotEmpty()) {
            items(sosInfoList) { sosInfo ->
                SosInfoItem(sosInfo, onClickSosItem)
            }
            item {
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
        item {
            Column {
                SosContentDivider()
                // Arguments are positional: the third one, onClickSenderNumber, fills
                // SosBottomContent's onClickSetting parameter.
                SosBottomContent(senderNumber, onClickNewSos, onClickSenderNumber)
            }
        }
    }
}

/**
 * Section break: a 10 dp light grey band followed by a 1 dp line in color11.
 */
@Composable
private fun SosContentDivider() {
    Column {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .background(Color(0xFFF7F8F9))
        )
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

@Composable
internal fun SosInfoHeader() {
    Column(Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.height(23.dp))
        Text(
            text = stringResource(R.string.sos_info),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2
        )
    }
}

@Composable
private fun SosInfoItem(sosInfo: SosInfo, onClick: (SosInfo) -> Unit) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 18.dp, end = 8.dp, bottom = 18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted column takes the width the gear button does not use, so a long nickname
            // stays off the button. The nickname is held to one line and starts at the title2_2
            // font size.
            Column(Modifier.weight(1f)) {
                AutoSizeText(
                    text = sosInfo.nickname,
                    color = BlackBoxColors.color18,
                    fontSize = MaterialTheme.typography.title2_2.fontSize,
                    maxLines = 1,
                    style = MaterialTheme.typography.title2_2
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The ctn field is shown through the same formatter as the sender number on the
                // card below.
                Text(
                    text = AppUtils.formatPhoneNumber(sosInfo.ctn),
                    color = BlackBoxColors.color15,
                    style = MaterialTheme.typography.bodyLong2_2
                )
                Text(
                    text = stringResource(R.string.registered),
                    color = BlackBoxColors.color19,
                    style = MaterialTheme.typography.bodyLong2_2
                )
            }
            // The lambda captures this row's sosInfo, so the caller learns which entry's gear was
            // tapped.
            drawableImageButton(
                R.drawable.conre_ic_setting_nor,
                onClick = { onClick(sosInfo) }
            )
        }
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

@Composable
internal fun SosInformationContent() {
    // Padding comes before background and fillMaxWidth, so the grey box is inset 16 dp on each
    // side. The inner end padding of 34 dp is wider than the 12 dp start, which keeps the notice
    // text further from the right edge.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .padding(start = 12.dp, top = 12.dp, end = 34.dp, bottom = 12.dp)
    ) {
        // Top alignment keeps the dot level with the first line of a notice when the notice wraps
        // onto several lines.
        Row(verticalAlignment = Alignment.Top) {
            SosInformationContentDot()
            SosInformationContentInfoText(stringResource(R.string.regi_sos_notice_1))
        }
        Spacer(modifier = Modifier.height(9.dp))
        Row(verticalAlignment = Alignment.Top) {
            SosInformationContentDot()
            SosInformationContentInfoText(stringResource(R.string.regi_sos_notice_2))
        }
        Spacer(modifier = Modifier.height(9.dp))
        Row(verticalAlignment = Alignment.Top) {
            SosInformationContentDot()
            SosInformationContentInfoText(stringResource(R.string.regi_sos_notice_3))
        }
        Spacer(modifier = Modifier.height(9.dp))
        Row(verticalAlignment = Alignment.Top) {
            SosInformationContentDot()
            SosInformationContentInfoText(stringResource(R.string.regi_sos_notice_4))
        }
    }
}

@Composable
private fun SosInformationContentDot() {
    // The dot uses the same text style as the notices, so it matches their first line in height.
    // The appended space separates it from the notice text.
    SosInformationContentInfoText(stringResource(R.string.conre_text_header_dot) + " ")
}

@Composable
private fun SosInformationContentInfoText(text: String) {
    Text(
        text = text,
        color = BlackBoxColors.color16,
        style = MaterialTheme.typography.caption1_2
    )
}

@Composable
fun SosScreen(
    senderNumber: String,
    sosInfoList: List<SosInfo>,
    onClickNewSos: () -> Unit,
    onClickSenderNumber: () -> Unit,
    onClickSosItem: (SosInfo) -> Unit,
    onBack: () -> Unit
) {
    // In the content Box, background comes before padding(paddingValues), so color25 fills the
    // whole content area while the list starts below the top bar's inset.
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.setting_sos),
                onBackClick = onBack
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .background(BlackBoxColors.color25)
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // Every parameter except onBack is forwarded unchanged; onBack goes only to the top
            // bar's back action.
            SosContent(
                senderNumber = senderNumber,
                sosInfoList = sosInfoList,
                onClickNewSos = onClickNewSos,
                onClickSenderNumber = onClickSenderNumber,
                onClickSosItem = onClickSosItem
            )
        }
    }
}

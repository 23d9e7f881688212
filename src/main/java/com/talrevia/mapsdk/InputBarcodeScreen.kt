/*
 * Renders a screen where the user types a device model name and serial number, with notices, a
 * USIM guide and a certification request button. It holds no state of its own: the caller supplies
 * the text values and the button's enabled flag, and gets every edit, click and back press through
 * callbacks. inputBarcodeScreen adds the Scaffold and top bar, then hands every value and callback
 * except onBack to inputBarcodeContent, which builds the layout. headerDot and infoText keep the
 * bullet and notice text in one shared caption style.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

// 바코드 직접 입력 화면: 모델명/SN 입력 및 정보 가이드 표시
@Composable
fun inputBarcodeScreen(
    // 입력될 모델명
    inputModelName: String,
    // 입력될 시리얼 번호
    inputSerialNumber: String,
    // 인증 버튼 활성화 여부
    isCertificationEnabled: Boolean,
    // 모델명 변경 콜백
    onModelNameChanged: (String) -> Unit,
    // 시리얼 번호 변경 콜백
    onSerialNumberChanged: (String) -> Unit,
    // 인증 버튼 클릭 콜백
    onRequestCertification: () -> Unit,
    // 뒤로가기 콜백
    onBack: () -> Unit
) {
    // The top bar gets onBack directly. Only the content area receives the certification and text
    // callbacks.
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.input_barcode_directly),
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
            // 콘텐츠 영역
            inputBarcodeContent(
                inputModelName = inputModelName,
                inputSerialNumber = inputSerialNumber,
                isCertificationEnabled = isCertificationEnabled,
                onModelNameChanged = onModelNameChanged,
                onSerialNumberChanged = onSerialNumberChanged,
                onRequestCertification = onRequestCertification
            )
        }
    }
}

// 입력 콘텐츠: 입력 필드, 요청사항, USIM 가이드, 인증 버튼 포함
@Composable
private fun inputBarcodeContent(
    // 입력된 모델명
    inputModelName: String,
    // 입력된 시리얼 번호
    inputSerialNumber: String,
    // 인증 버튼 활성화 여부
    isCertificationEnabled: Boolean,
    // 모델명 변경 콜백
    onModelNameChanged: (String) -> Unit,
    // 시리얼 번호 변경 콜백
    onSerialNumberChanged: (String) -> Unit,
    // 인증 버튼 클릭 콜백
    onRequestCertification: () -> Unit
) {
    // The Column sets no height of its own, but it sits in a full-size Box. The weighted Spacer
    // below therefore stretches it to the full available height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(32.dp))

        // 모델명 입력 영역
        Text(
            text = stringResource(R.string.input_model),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2
        )
        // This is the project's own TextField, not the Material one. It shows only the
        // inputModelName the caller passes in and reports each edit through onModelNameChanged, so
        // the caller has to keep the text and pass it back.
        TextField(
            modifier = Modifier.fillMaxWidth(),
            inputText = inputModelName,
            placeholder = stringResource(R.string.hint_model),
            onTextChanged = onModelNameChanged
        )

        Spacer(Modifier.height(24.dp))

        // 시리얼 번호 입력 영역
        Text(
            text = stringResource(R.string.input_sn),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2
        )
        // Same pattern as the model field: the caller owns the serial text and gets each edit
        // through onSerialNumberChanged.
        TextField(
            modifier = Modifier.fillMaxWidth(),
            inputText = inputSerialNumber,
            placeholder = stringResource(R.string.hint_sn),
            onTextChanged = onSerialNumberChanged
        )

        // The weight takes all leftover vertical space, so the usage note, notice box, USIM guide
        // and button are pushed to the bottom of the screen. The two input fields stay at the top.
        Spacer(Modifier.weight(1f))

        // 사용정보 안내 영역
        Row(verticalAlignment = Alignment.CenterVertically) {
            EventIconImage(
                icon = R.drawable.conre_ic_info
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.information_use),
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.caption
            )
        }

        Spacer(Modifier.height(8.dp))

        // 요청사항 안내 영역
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = BlackBoxColors.color14,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 15.dp,
                    bottom = 12.dp
                )
        ) {
            // Top alignment keeps the bullet level with the first line when a notice wraps onto
            // several lines.
            Row(verticalAlignment = Alignment.Top) {
                headerDot()
                infoText(stringResource(R.string.input_barcode_notice))
            }

            // 9dp separates the two bulleted notices inside the rounded box.
            Spacer(Modifier.height(9.dp))

            Row(verticalAlignment = Alignment.Top) {
                headerDot()
                infoText(stringResource(R.string.input_barcode_notice_2))
            }

        }

        Spacer(Modifier.height(32.dp))

        // USIM 장착 가이드 아이콘 영역
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            // Weighted spacers on both sides split the free width evenly and center the two guide
            // columns. Their minimum widths differ, 8dp on the left and 14dp here, so on a narrow
            // screen the right margin stays wider.
            Spacer(Modifier.weight(1f).widthIn(min = 8.dp))
            // USIM 카드 아이콘과 가이드 표시
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                EventIconImage(
                    icon = R.drawable.conre_ic_usim_card
                )

                Spacer(Modifier.height(16.dp))

                Text(
                    text = stringResource(R.string.guide_usim_card),
                    color = BlackBoxColors.color16,
                    style = MaterialTheme.typography.caption
                )
            }

            // A fixed 28dp gap separates the USIM card column from the USIM column.
            Spacer(Modifier.width(28.dp))

            // USIM 아이콘과 가이드 표시
            Column(
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                EventIconImage(
                    icon = R.drawable.conre_ic_usim
                )
                // This column uses a 31dp gap where the card column uses 16dp. Because the Row
                // aligns children to the bottom, both columns end at the same baseline.
                Spacer(Modifier.height(31.dp))

                Text(
                    text = stringResource(R.string.guide_usim),
                    color = BlackBoxColors.color16,
                    style = MaterialTheme.typography.caption
                )
            }
            Spacer(Modifier.weight(1f).widthIn(min = 14.dp))
        }

        Spacer(Modifier.height(32.dp))

        // 인증요청 버튼
        primaryButton(
            text = stringResource(R.string.request_certification),
            modifier = Modifier.fillMaxWidth(),
            enabled = isCertificationEnabled,
            onClick = onRequestCertification
        )

        // 16dp keeps the button off the bottom edge of the screen.
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * The bullet is drawn through infoText so it shares the notice font and color. A trailing space is
 * added after the resource string to separate it from the notice text.
 */
@Composable
private fun headerDot() {
    infoText(
        textString = stringResource(R.string.conre_text_header_dot) + " ",
    )
}

/**
 * Gives the bullet and both notice lines the same color and caption1_2 style.
 */
@Composable
private fun infoText(textString: String) {
    Text(
        text = textString,
        color = BlackBoxColors.color16,
        style = MaterialTheme.typography.caption1_2
    )
}

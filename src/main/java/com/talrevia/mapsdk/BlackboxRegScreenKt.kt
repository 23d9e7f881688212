/*
 * Builds the Compose screen for registering a blackbox device: a top bar, a tab row and a two-page
 * pager, where the first page takes a typed CTN and the second hosts a barcode scanner view. All
 * state is hoisted. The pager state, typed text, button enablement and isCtn come from the caller,
 * and every user action leaves through a callback. The CTN page's notice box builds annotated
 * strings that splice an inline icon into localized text under the key "connectIcon", which
 * CtnInfoLinkText maps to an image. The barcode page gets its scanner view once from a
 * caller-supplied factory and embeds it with AndroidView.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.pritabex.dartnbiot.R

/**
 * 블랙박스 단말 등록 화면
 *
 * @param pagerState 블랙박스 등록 방식 Pager State
 * @param titles 블랙박스 등록 방식 탭 리스트
 * @param isCtn 등록 방식 탭
 * @param onBack 백버튼 클릭 이벤트
 * @param onChangeCtn CTN 변경 이벤트
 * @param onClickRequestCertification 인증번호 요청 이벤트
 * @param onClickDirectInputBarcode 바코드 직접 입력 클릭
 */
/** Pages of the registration pager: by module number (CTN), then by barcode. */
private const val ACTIVE_CTN_POSITION = 0
private const val ACTIVE_BARCOOD_POSITION = 1

/**
 * The opt-in covers HorizontalPager and PagerState, which this Foundation version marks as
 * experimental.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BlackboxRegScreen(
    pagerState: PagerState,
    titles: List<String>,
    inputCtn: String,
    buttonEnabled: Boolean,
    isCtn: Boolean,
    onBack: () -> Unit,
    onChangeCtn: (String) -> Unit,
    onClickRequestCertification: (String) -> Unit,
    onRequestBarcodeView: (() -> DecoratedBarcodeView),
    onClickDirectInputBarcode: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.setting_blackbox_regi),
                onBackClick = onBack
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(BlackBoxColors.color25)
                .padding(innerPadding)
        ) {
            // The tab row and the pager both receive the caller's pagerState. The current page is
            // therefore owned outside this composable and shared by both views.
            ConnectedTab(
                tabTitles = titles,
                pagerState = pagerState
            )

            // weight(1f) gives the pager all the height left below the tab row. That bounded
            // height is what lets each page's weighted spacers push content to the bottom.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f)
            ) { page ->
                when (page) {
                    // Only pages 0 and 1 have content. If the caller's pagerState reports more
                    // pages, the extra pages render empty because this when has no else branch.
                    ACTIVE_CTN_POSITION -> {
                        CtnRegisterScreen(
                            inputCtn = inputCtn,
                            buttonEnabled = buttonEnabled,
                            isCtn = isCtn,
                            onChangeCtn = onChangeCtn,
                            onClickRequestCertification = onClickRequestCertification
                        )
                    }
                    ACTIVE_BARCOOD_POSITION -> {
                        BarcodeRegisterScreen(
                            barcodeView = onRequestBarcodeView,
                            onClickDirectInputBarcode = onClickDirectInputBarcode
                        )
                    }
                }
            }
        }
    }
}

// ---------------------
// CTN 등록자 관련 함수
// ---------------------
@Composable
private fun CtnRegisterScreen(
    inputCtn: String,
    buttonEnabled: Boolean,
    isCtn: Boolean,
    onChangeCtn: (String) -> Unit,
    onClickRequestCertification: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = stringResource(R.string.reg_by_ctn_title),
            color = BlackBoxColors.color18,
            style = MaterialTheme.typography.title2_2,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The field shows the caller's inputCtn and reports edits through onChangeCtn. This screen
        // keeps no text state of its own, so the caller must feed the edited value back in.
        TextField(
            modifier = Modifier.fillMaxWidth(),
            inputText = inputCtn,
            placeholder = stringResource(R.string.conre_blackbox_reg_ctn_placeholder),
            onTextChanged = onChangeCtn
        )

        Spacer(modifier = Modifier.height(34.dp))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            EventIconImage(R.drawable.conre_ic_info)
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.information_use),
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.caption,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        CtnInformationContent(isCtn)

        // This weighted spacer takes whatever height the pager page leaves over. That pins the
        // certification button near the bottom of the page, whatever the length of the notices.
        Spacer(modifier = Modifier.weight(1f))

        // The click lambda captures inputCtn from the current composition. Because a text change
        // recomposes this screen, the callback receives the latest text exactly as typed, with no
        // trimming.
        primaryButton(
            stringResource(R.string.request_certification),
            Modifier.fillMaxWidth(),
            buttonEnabled
        ) { onClickRequestCertification(inputCtn) }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Renders three bulleted notices whose wording depends on isCtn. In both modes the inline icon
 * appears in exactly one of the first two notices: the second when isCtn is true, the first
 * otherwise. The third notice is always plain text.
 */
@Composable
private fun CtnInformationContent(isCtn: Boolean) {
    Column(
        modifier = Modifier
            .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This id must equal the key of the inlineContent map in CtnInfoLinkText.
        // appendInlineContent only leaves a tagged placeholder, and Text draws an image there only
        // when it finds a matching key.
        val connectedIconStr = "connectIcon"
        val ctnNotice1 = buildAnnotatedString {
            if (isCtn) {
                append(stringResource(R.string.reg_by_ctn_notice))
            } else {
                val originalText = stringResource(R.string.reg_by_barcode_notice_after)
                // The icon is spliced in after the first 19 characters of the localized text. Any
                // translation shorter than 19 characters gets the icon at its end, and rewording a
                // string moves the icon to a different spot.
                val startIndex = 19.coerceAtMost(originalText.length)
                // substring's end index is exclusive. For a 30-character string, before holds
                // characters 0 to 18 and after holds 19 to 29, so no character is lost or repeated
                // around the icon.
                val before = originalText.substring(0, startIndex)
                append(before)

                appendInlineContent(connectedIconStr)

                val after = originalText.substring(startIndex)
                append(after)
            }
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Baseline alignment overrides the Row's Top alignment for these two children. The
            // bullet then sits level with the first text line even when the inline icon makes that
            // line taller.
            CtnInfoDot(modifier = Modifier.alignByBaseline())
            CtnInfoLinkText(ctnNotice1, Modifier.alignByBaseline())
        }
        Spacer(modifier = Modifier.height(9.dp))

        val ctnNotice2 = buildAnnotatedString {
            if (isCtn) {
                val originalText = stringResource(R.string.reg_by_ctn_notice_2)

                // In this branch the split point is a fixed 19, with no cap at the string's length
                // like the one applied in the other notice.
                val startIndex = 19
                val before = originalText.substring(0, startIndex)
                append(before)

                appendInlineContent(connectedIconStr)

                val after = originalText.substring(startIndex)
                append(after)

            } else {
                append(stringResource(R.string.reg_by_barcode_notice_after_2))
            }

        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            CtnInfoDot(modifier = Modifier.alignByBaseline())
            CtnInfoLinkText(ctnNotice2, Modifier.alignByBaseline())
        }
        Spacer(modifier = Modifier.height(9.dp))

        // The third notice never carries the icon, so it is a plain String and goes through
        // CtnInfoText instead of the annotated variant.
        val ctnNotice3 = if (isCtn)
            stringResource(R.string.reg_by_ctn_notice_3)
        else
            stringResource(R.string.reg_by_barcode_notice_after_3)
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            CtnInfoDot(modifier = Modifier.alignByBaseline())
            CtnInfoText(ctnNotice3, Modifier.alignByBaseline())
        }
    }
}

@Composable
private fun CtnInfoDot(modifier: Modifier = Modifier) {
    // The header dot plus a trailing space forms a separate Text, so wrapped lines of the notice
    // indent past the bullet instead of under it.
    CtnInfoText(stringResource(R.string.conre_text_header_dot) + " ", modifier)
}

@Composable
private fun CtnInfoText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = BlackBoxColors.color16,
        style = MaterialTheme.typography.caption1_2,
    )
}

@Composable
private fun CtnInfoLinkText(text: AnnotatedString, modifier: Modifier = Modifier) {
    val connectedIconStr = "connectIcon"
    // The same value is used for width and height, so the icon occupies a square slot that is
    // vertically centred on the text line.
    val connectedIconSize = dpToSpInt(22)
    // The map is rebuilt on each recomposition. Its only key matches the id spliced in by
    // CtnInformationContent, and any other placeholder id in the text would render no image.
    val inlineContent = mapOf(
        connectedIconStr to InlineTextContent(
            Placeholder(
                width = connectedIconSize,
                height = connectedIconSize,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
            )
        ) {
            Image(
                painter = painterResource(R.drawable.conre_blackbox_ic_connected_green),
                contentDescription = "connectedIcon"
            )
        }
    )

    Text(
        text = text,
        modifier = modifier,
        color = BlackBoxColors.color16,
        inlineContent = inlineContent,
        style = MaterialTheme.typography.caption1_2,
    )
}

// ---------------------
// 바코드 등록자 관련 함수
// ---------------------
@Composable
private fun BarcodeRegisterScreen(
    barcodeView: (() -> DecoratedBarcodeView),
    onClickDirectInputBarcode: () -> Unit
) {
    // The column scrolls vertically so the scanner, notices and direct-input button stay reachable
    // on short screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = stringResource(R.string.reg_by_barcode_title),
            color = BlackBoxColors.color16,
            style = MaterialTheme.typography.body2_1
        )

        Spacer(modifier = Modifier.height(16.dp))

        BarcodeContent(barcodeView)

        Spacer(modifier = Modifier.height(16.dp))

        // The 99.dp corner radius exceeds half the row's height, which gives the bordered hint
        // fully rounded ends.
        Row(
            modifier = Modifier
                .border(1.dp, BlackBoxColors.color11, RoundedCornerShape(99.dp))
                .padding(start = 4.dp, top = 3.dp, end = 12.dp, bottom = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            EventIconImage(R.drawable.conre_ic_alert)

            Spacer(Modifier.width(8.dp))

            Text(
                text = stringResource(R.string.barcode_inside_square),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.body2_2
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            EventIconImage(R.drawable.conre_ic_info)
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.information_use),
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.caption,
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        BarcodeInformationContent()

        Spacer(modifier = Modifier.height(32.dp))

        // This button is the only way to leave the camera flow from this page. It just forwards
        // the click, and the caller decides what direct input opens.
        lineBlueRoundButton(
            text = stringResource(R.string.input_barcode_directly),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
            onClick = onClickDirectInputBarcode
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.use_input_barcode_directly_new),
            color = BlackBoxColors.color16,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption1_2
        )

        Spacer(modifier = Modifier.height(32.dp))
    }
}

/**
 * The scanner view is created by the caller, not by this composable. The caller's factory lambda
 * is the single source of the DecoratedBarcodeView instance.
 */
@Composable
private fun BarcodeContent(barcodeView: () -> DecoratedBarcodeView) {
    // remember has no key, so the factory is called once while this page stays in composition. If
    // the caller later passes a different lambda, the first view is kept. Leaving and re-entering
    // composition calls the factory again.
    val view = remember { barcodeView.invoke() }
    // The factory returns the remembered instance instead of building a new view. The clip rounds
    // the camera preview's corners to 26.dp.
    AndroidView(
        factory = { view },
        modifier = Modifier.clip(RoundedCornerShape(26.dp))
    )
}

/**
 * Shows three fixed barcode notices. Unlike the CTN box, it has no inline icon and no mode switch.
 */
@Composable
private fun BarcodeInformationContent() {
    Column(
        modifier = Modifier
            .background(BlackBoxColors.color14, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // These rows align to the top instead of the baseline, because BarcodeInfoText takes no
        // modifier for alignByBaseline.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            BarcodeInfoDot()
            BarcodeInfoText(stringResource(R.string.reg_by_barcode_notice))
        }

        Spacer(modifier = Modifier.height(9.dp))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            BarcodeInfoDot()
            BarcodeInfoText(stringResource(R.string.reg_by_barcode_notice_2))
        }
        Spacer(modifier = Modifier.height(9.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            BarcodeInfoDot()
            BarcodeInfoText(stringResource(R.string.reg_by_barcode_notice_3))
        }
    }
}

@Composable
private fun BarcodeInfoDot() {
    BarcodeInfoText(stringResource(R.string.conre_text_header_dot) + " ")
}

/**
 * Uses the same colour and style as CtnInfoText but has no modifier parameter, so callers cannot
 * align or size it.
 */
@Composable
private fun BarcodeInfoText(text: String) {
    Text(
        text = text,
        color = BlackBoxColors.color16,
        style = MaterialTheme.typography.caption1_2,
    )
}

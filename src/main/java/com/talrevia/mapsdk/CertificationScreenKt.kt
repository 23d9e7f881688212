/*
 * Builds the identity-verification screen as one column: a top row with a close button or an empty
 * slot, then a title and body text chosen by type, a divider, a button that starts verification,
 * and a confirm button below a weighted spacer. The caller supplies all three click actions. The
 * screen reads only the view model's confirmButtonEnabled flow, which decides whether confirm can
 * be pressed. A preview renders the WALLET variant.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R

/**
 * <pre>
 * 설명 : 본인 인증 화면
 * </pre>
 *
 * @param onClickGoCertification 본인 인증하러 가기 클릭 이벤트
 * @param onClickClose 닫기 버튼 클릭 이벤트 (지갑 또는 추천인 코드 등록인 경우)
 * @param onClickConfirm 확인 버튼 클릭 이벤트
 */
@Composable
fun CertificationScreen(
    viewModel : CertificationViewModel,
    type: CertificationType = CertificationType.DEFAULT,
    onClickGoCertification: () -> Unit,
    onClickClose: () -> Unit,
    onClickConfirm: () -> Unit,
) {

    // Only WALLET and RECOMMENDER get a close button; DEFAULT and every other type get a blank
    // spacer of the same row instead.
    val showCloseButton = type == CertificationType.WALLET || type == CertificationType.RECOMMENDER
    // The flow is collected with lifecycle awareness, so the confirm button's enabled state
    // follows the view model only while the lifecycle is at least STARTED.
    val enableConfirmButton by viewModel.confirmButtonEnabled.collectAsStateWithLifecycle()
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    Column(
        modifier = Modifier
            .background(BlackBoxColors.color25)
    ) {

        // 상단: 닫기 아이콘 버튼 영역
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            if (showCloseButton) {
                drawableImageButton(
                    id = if (isPressed) {
                        R.drawable.conre_ic_close_black_sel
                    } else {
                        R.drawable.conre_ic_close_black_nor
                    },
                    onClick = onClickClose
                )
            } else {
                // A 48dp square slot keeps the top row from collapsing to zero height when no
                // close button is drawn, so the title does not move up for DEFAULT.
                Spacer(modifier = Modifier.size(48.dp))
            }
        }

        // 타이틀 로컬라이즈 키 분기
        val titleResId = if (type == CertificationType.WALLET) {
            // Only WALLET gets this title. RECOMMENDER falls to the general title below, even
            // though it has its own body text.
            R.string.service_terms_title  // 지갑 본인 인증 시 전용 타이틀
        } else {
            R.string.certification        // 일반 본인 인증 타이틀
        }

        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 타이틀
            Text(
                text = stringResource(id = titleResId),
                color = BlackBoxColors.color13,
                style = MaterialTheme.typography.title2_1,
            )
            Spacer(modifier = Modifier.height(16.dp))

            // 본문 내용
            val contentResId = when (type) {
                // The body text has three cases: WALLET and RECOMMENDER each map to their own
                // string, and any other type uses the general one. For example, RECOMMENDER shows
                // the general title with the recommender body.
                CertificationType.WALLET -> R.string.certification_inavi_point_new        // 지갑 본인 인증 전용 문구
                CertificationType.RECOMMENDER -> R.string.certification_contents_recommender_code // 추천인 코드 전용 문구
                else -> R.string.certification_contents_new        // 일반 본인 인증 문구
            }
            Text(
                text = stringResource(id = contentResId),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title4_1
            )

            // The 40dp gap above and 24dp gap below separate the description from the two action
            // buttons.
            HorizontalDivider(
                modifier = Modifier.padding(
                    top = 40.dp,
                    bottom = 24.dp
                ),
                thickness = 1.dp,
                color = BlackBoxColors.color11
            )

            // 버튼 영역
            lineBlueButton(
                text = stringResource(id = R.string.go_identity_certification),
                modifier = Modifier.fillMaxWidth(),
                onClick = onClickGoCertification
            )

            // weight(1f) gives this spacer all leftover height in the column, which pushes the
            // confirm button toward the bottom. It only grows when the column is measured with a
            // bounded height.
            Spacer(modifier = Modifier.weight(1f))

            // Confirm follows the collected enableConfirmButton value, while no enabled flag is
            // passed to the verification button above.
            primaryButton(
                text = stringResource(id = R.string.confirm),
                enabled = enableConfirmButton,
                modifier = Modifier.fillMaxWidth(),
                onClick = onClickConfirm
            )

        }
    }

}

@Composable
@Preview
fun CertificationScreenPreview() {
    // The view model comes from viewModel(), so the preview depends on the default factory being
    // able to create a CertificationViewModel.
    CertificationScreen(
        viewModel = viewModel(),
        type = CertificationType.WALLET,
        onClickGoCertification = {},
        onClickClose = {},
        onClickConfirm = {},
    )
}

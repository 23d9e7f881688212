package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R

/**
 * 앱 초기 스플래시 화면의 UI를 정의하는 루트 Composable입니다.
 *
 * 이 Composable은 앱의 초기화 과정에서 발생하는 상태(업데이트 필요, 네트워크 에러, 긴급 공지)에 따라
 * 적절한 팝업을 표시하고, 배경 이미지와 로고를 보여줍니다.
 *
 * ### 주요 기능
 * - **초기화 상태 감지**: `popupState`를 관찰하여 앱 업데이트(Major/Minor), 네트워크 오류, 긴급 공지 상태에 대응합니다.
 * - **투명도 제어**: `contentAlpha` 파라미터를 통해 스플래시 화면의 투명도를 조절합니다.
 *
 * @param viewModel 팝업 상태와 화면 이동 이벤트를 제공하는 [SplashViewModel]
 * @param contentAlpha 스플래시 콘텐츠 전체에 적용할 투명도 (0.0f: 투명 - 1.0f: 불투명). 기본값은 1.0f 입니다.
 */
@Composable
fun SplashScreen(
    viewModel: SplashViewModel,
    contentAlpha: Float = 1f
) {
    // popupState를 관찰하여 업데이트 필요 여부나 네트워크 상태를 실시간으로 감지합니다.
    val popupState by viewModel.popupState.collectAsStateWithLifecycle()
    // The `when` runs on every recomposition, and the `else` branch shows no popup for any other
    // state. Binding `currentstate` fixes the delegated value for this pass.
    when (val currentstate = popupState) {
        // 네트워크 점검이나 연결 실패 등 치명적인 오류인 경우
        is PopupState.NetworkError -> {
            // This popup has only a positive action. It finishes the app without calling
            // clearPopupState(), unlike the update popups.
            NetworkErrorPopup(
                onPositiveClick = {
                    // 네트워크 에러 시 앱 종료
                    viewModel.sendNavigationEvent(FlowEvent.Navigation.Finish)
                }
            )
        }
        // 앱 필수 업데이트가 필요한 경우 (강제 업데이트)
        is PopupState.UpdateMajor -> {
            // Both callbacks call clearPopupState() before notifyEvent. Declining a major update
            // finishes the app instead of moving to the next step.
            UpdateMajorPopup(
                onPositiveClick = {
                    viewModel.clearPopupState()
                    // 앱 스토어(Google Play) 이동
                    viewModel.sendNavigationEvent(FlowEvent.Navigation.OpenGoogleStore)
                },
                onNegativeClick = {
                    // 업데이트 거절 시 앱 종료
                    viewModel.clearPopupState()
                    viewModel.sendNavigationEvent(FlowEvent.Navigation.Finish)
                }
            )
        }
        // 권장 업데이트가 필요한 경우 (선택적 업데이트)
        is PopupState.UpdateMinor -> {
            // This matches the major case except for cancel, which sends StepSwitcher so startup
            // goes on without updating.
            UpdateMinorPopup(
                onPositiveClick = {
                    viewModel.clearPopupState()
                    // 앱 스토어 이동
                    viewModel.sendNavigationEvent(FlowEvent.Navigation.OpenGoogleStore)
                },
                onNegativeClick = {
                    // 업데이트를 건너뛰고 다음 화면으로 이동
                    viewModel.clearPopupState()
                    viewModel.sendNavigationEvent(FlowEvent.StepChange.StepSwitcher)
                }
            )
        }
        // 긴급 공지 팝업을 표시해야 하는 경우
        is PopupState.Emergency -> {
            // getUpdateInfo() is read on each recomposition of this branch. `initialized` is
            // checked at click time, not when the popup first appears.
            EmergencyPopup(
                notice = viewModel.token,
                onPositiveClick = {
                    // 초기화가 끝났으면 앱 종료, 아니면 다음 단계로 이동
                    if (viewModel.initialized) viewModel.sendNavigationEvent(FlowEvent.Navigation.Finish)
                    else viewModel.sendNavigationEvent(FlowEvent.StepChange.StepSwitcher)
                }
            )
        }

        else -> {
            // 조건 없음
        }
    }

    // 로딩 화면(배경 이미지)을 전면에 배치합니다.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = BlackBoxColors.color19)
            .alpha(alpha = contentAlpha)
            .paint(
                painter = BitmapPainter(
                    image = ImageBitmap.imageResource(
                        R.drawable.conre_img_splash_bg
                    )
                ),
                alignment = Alignment.BottomCenter,
                contentScale = ContentScale.Fit
            ),
        contentAlignment = Alignment.Center
    ) {
        // 중앙에 브랜드 로고 아이콘을 배치합니다.
        EventIconImage(
            icon = R.drawable.conre_ic_logo_connected_white
        )
    }
}

/**
 * 긴급 공지 팝업을 띄웁니다.
 *
 * @param notice 긴급 팝업에 표시할 문구
 * @param onPositiveClick 사용자가 확인 버튼 클릭 시 실행될 콜백 함수
 */
@Composable
fun EmergencyPopup(
    notice: String,
    onPositiveClick: () -> Unit,
) {
    // No negative button is passed, so confirm is the only way out of this popup.
    CommonPopup(
        message = notice,
        positiveText = stringResource(R.string.confirm),
        onPositiveClick = onPositiveClick
    )
}

/**
 * 필수 업데이트(Major) 안내 팝업을 띄웁니다.
 *
 * @param onPositiveClick 사용자가 확인 버튼 클릭 시 실행될 콜백 함수
 * @param onNegativeClick 사용자가 취소 버튼 클릭 시 실행될 콜백 함수 (주로 앱 종료 처리)
 */
@Composable
fun UpdateMajorPopup(
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    // The text and buttons are the same as UpdateMinorPopup. Major and minor differ only by the
    // callbacks the caller passes.
    CommonPopup(
        message = stringResource(R.string.dialog_upgrade_message),
        positiveText = stringResource(R.string.confirm),
        negativeText = stringResource(R.string.cancel),
        onPositiveClick = onPositiveClick,
        onNegativeClick = onNegativeClick
    )
}

/**
 * 선택적 업데이트(Minor) 안내 팝업을 띄웁니다.
 *
 * @param onPositiveClick 사용자가 확인 버튼 클릭 시 실행될 콜백 함수
 * @param onNegativeClick 사용자가 취소 버튼 클릭 시 실행될 콜백 함수 (주로 다음 단계 진행 처리)
 */
@Composable
fun UpdateMinorPopup(
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    // The content is the same as the major popup. The cancel behaviour comes entirely from
    // onNegativeClick.
    CommonPopup(
        message = stringResource(R.string.dialog_upgrade_message),
        positiveText = stringResource(R.string.confirm),
        negativeText = stringResource(R.string.cancel),
        onPositiveClick = onPositiveClick,
        onNegativeClick = onNegativeClick
    )
}

/**
 * 스플래시 화면 미리보기를 제공합니다.
 * 배경 이미지와 테마가 의도대로 적용되었는지 확인할 수 있습니다.
 */
@Preview(showBackground = true)
@Composable
fun SplashPreview() {
    // viewModel() gets the SplashViewModel through the default factory of the preview's
    // ViewModelStoreOwner.
    SplashScreen(
        viewModel = viewModel()
    )
}

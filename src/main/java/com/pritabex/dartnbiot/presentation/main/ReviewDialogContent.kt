/*
 * Draws the shared UI from the activity's view model and lays one popup over it, picked by the
 * view model's popupState. Every button handler clears that state first, then acts: it opens app
 * settings, sends a review answer through requestAppReview, or starts AppReviewActivity through
 * the activity's appReviewLauncher. The two review steps form a chain. A negative answer in step 1
 * marks the user as never to be asked again and sets the state that shows step 2. The state is
 * collected with collectAsStateWithLifecycle, so updates stop arriving while the lifecycle is
 * below STARTED.
 */
package com.pritabex.dartnbiot.presentation.main

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.talrevia.mapsdk.CommonUiComponent
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** popupState를 수신하는 다이얼로그 */
internal class ReviewDialogContent(
    private val activity: MainActivity
) {
    /**
     * Reads State.value during composition, which subscribes Content to later changes, so setting
     * a new popupState recomposes this screen and swaps the popup shown.
     */
    private fun currentReviewState(state: State<PopupState>): PopupState {
        return state.value
    }

    @Composable
    fun Content() {
        // Box draws its children in order, so any popup declared after CommonUiComponent is
        // stacked on top of it.
        Box(Modifier.fillMaxSize()) {
            CommonUiComponent(activity.viewModel)

            // 팝업 새로 추가시에는 이곳에서 인식되게 만들 것
            val state = activity.viewModel.popupState.collectAsStateWithLifecycle()

            // A popup stays on screen only while the state matches its type, so each handler must
            // call clearPopupState. Without that call the dialog would redraw after the click.
            if (currentReviewState(state) is PopupState.PermissionDenied) CommonPopup(
                message = stringResource(R.string.conre_permission_denied_message),
                positiveText = stringResource(R.string.conre_go_permission_settings),
                negativeText = stringResource(R.string.conre_no),
                onPositiveClick = {
                    activity.viewModel.clearPopupState()
                    activity.openAppSettings()
                },
                onNegativeClick = {
                    activity.viewModel.clearPopupState()
                }
            )

            // Choosing the secondary button leads straight into the PopupState.AppReviewStep2 dialog below instead of
            // closing.
            if (currentReviewState(state) is PopupState.AppReviewStep1) CommonPopup(
                message = stringResource(R.string.conre_app_review_step_1, stringResource(R.string.app_name)),
                positiveText = stringResource(R.string.conre_good),
                negativeText = stringResource(R.string.conre_bad),

                // 좋아요 : 기기 검토창 띄우기
                onPositiveClick = {
                    activity.viewModel.clearPopupState()
                    activity.requestAppReview(true)

                    activity.viewModel.showToast(activity.getString(R.string.conre_app_review_complete))

                    activity.lifecycleScope.launch {
                        // Waits 500 ms after the toast and requestAppReview(true) before starting
                        // the review flow. Because the coroutine runs in lifecycleScope, it is
                        // cancelled if the activity is destroyed during the wait.
                        delay(500)
                        activity.mainHelper.requestReviewFlow(activity)
                    }
                },
                // 별로예요 : 앱 내부 검토창 띄우기
                onNegativeClick = {
                    activity.viewModel.clearPopupState()

                    // 다시 팝업창이 뜨지 않도록 : 리뷰를 선호하지 않는 사용자로 세팅
                    activity.mainHelper.setNeverShowAgain(true)
                    activity.viewModel.setPopupState(PopupState.AppReviewStep2)
                }
            )

            // In this dialog only the close button sends the negative review.
            if (currentReviewState(state) is PopupState.AppReviewStep2) CommonPopup(
                message = stringResource(R.string.conre_app_review_step_2),
                positiveText = stringResource(R.string.conre_write_app_review),
                negativeText = stringResource(R.string.conre_close),

                // 앱 리뷰 실행 : 호출한 Activity로부터 결과를 받음
                onPositiveClick = {
                    activity.viewModel.clearPopupState()

                    // 앱 리뷰 작성 화면으로 이동
                    val intent = Intent(activity, AppReviewActivity::class.java)
                    activity.appReviewLauncher.launch(intent)
                },
                // 닫기 : 닫기
                onNegativeClick = {
                    activity.viewModel.clearPopupState()
                    activity.requestAppReview(false)
                }
            )
        }
    }
}

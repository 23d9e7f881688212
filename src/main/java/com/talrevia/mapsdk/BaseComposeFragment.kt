/*
 * A base Fragment whose view is a ComposeView: subclasses supply the screen through Content() and
 * a viewModel, and the base wraps that content in ConnectedTheme, a full-size Surface and a
 * background Box. The same composition collects the view model's popupState and, for the
 * recommender-code or car-registration states, draws a popup whose buttons clear that state and
 * may hand control to MainActivity. Bottom padding follows the host activity's navigation bar
 * through setBottomNavigationVisible, and onDestroyView clears the view model's screen state
 * before the view goes away.
 */
package com.talrevia.mapsdk

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.connected.ConnectedFragment
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.wallet.WalletFragment
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import kotlinx.coroutines.CoroutineScope

abstract class BaseComposeFragment : Fragment() {
    protected val contentPadding = 20.dp

    // 지갑/연결 화면에서만 콘텐츠 하단 여백을 둔다
    private val defaultContentPaddingBottom by lazy {
        // The lazy block runs once, so this type check of the concrete subclass fixes the value
        // for the fragment's lifetime: a WalletFragment or ConnectedFragment gets 20.dp and any
        // other subclass gets 0.dp.
        if (this is WalletFragment || this is ConnectedFragment)
            contentPadding
        else
            0.dp
    }

    /**
     * Subclasses may override this; the value colours both the status bar and the Box behind
     * Content.
     */
    open val backgroundColor = BlackBoxColors.color25

    /**
     * This is null when the host is not a MainActivity, and then openTerms,
     * setBottomNavigationVisible and the popup callbacks skip their activity calls.
     */
    protected val mainActivity: MainActivity?
        get() = activity as? MainActivity

    /**
     * 하단 네비게이션 바의 최소 높이를 반환하는 프로퍼티
     *
     * MainActivity의 하단 네비게이션 바 가시성 제어를 위해 사용됩니다.
     * setBottomNavigationVisible 메서드에서 네비게이션 바를 표시할 때
     * 콘텐츠 영역의 하단 패딩을 조정하는데 사용됩니다.
     *
     * 리소스로 정의된 하단 네비게이션 바의 최소 높이를 픽셀 단위로 반환합니다.
     * R.dimen.main_bottom_navigation_view_min_height 값을 사용합니다.
     */
    open val bottomNavigationMinHeight: Int
        get() = resources.getDimensionPixelSize(R.dimen.main_bottom_navigation_view_min_height)

    /**
     * viewLifecycleOwner throws when no view exists, so read this only between onCreateView and
     * onDestroyView.
     */
    protected val viewLifecycleScope: CoroutineScope
        get() = viewLifecycleOwner.lifecycleScope

    protected val isViewActive: Boolean
        get() {
            // This is true only while the fragment is added, not detached, not being removed and
            // still holding a view.
            return !isRemoving &&
                    !isDetached &&
                    view != null &&
                    isAdded
        }

    /**
     * The base class relies on this for popupState, clearPopupState and clearScreenState.
     */
    abstract val viewModel: BaseViewModel

    fun openTerms(terms: TermsInfo.Terms) {
        mainActivity?.let {
            // WebViewActivity receives the terms title and URL under the "title" and "webViewUrl"
            // keys, with "type" set to "url".
            val intent = Intent(it, WebViewActivity::class.java).apply {
                putExtra("type", "url")
                putExtra("title", terms.title)
                putExtra("webViewUrl", terms.url)
            }
            startActivity(intent)
        }
    }

    /**
     * 하단 네비게이션 바의 가시성을 제어하는 메서드
     *
     * MainActivity의 하단 네비게이션 바 표시/숨김을 제어하고,
     * Fragment의 컨텐츠 영역 하단에 적절한 패딩을 설정합니다.
     *
     * @param isVisible 네비게이션 바 표시 여부
     */
    fun setBottomNavigationVisible(isVisible: Boolean) {
        // Left, top and right padding are kept; only the bottom changes, to the dimension's pixel
        // size when the bar is shown and to 0 when it is hidden. With no view, only the activity
        // call takes effect.
        mainActivity?.setBindingVisible(isVisible)
        view?.setPadding(
            view?.paddingLeft ?: 0,
            view?.paddingTop ?: 0,
            view?.paddingRight ?: 0,
            if (isVisible) bottomNavigationMinHeight else 0
        )
    }

    /**
     * Subclasses draw their screen here; it is placed inside the padded, coloured Box.
     */
    @Composable
    abstract fun Content()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ConnectedTheme(
                    statusBarColor = backgroundColor.toArgb(),
                    lightStatusBars = true,
                ) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        Box(
                            modifier = Modifier
                                .background(backgroundColor)
                                .fillMaxSize()
                                .padding(
                                    bottom = defaultContentPaddingBottom
                                )
                        ) {
                            this@BaseComposeFragment.Content()
                        }
                    }
                }

                // Collection is lifecycle-aware, and each new popup state recomposes this block.
                // The popups are emitted after, and outside, the ConnectedTheme block, so they are
                // drawn above the content.
                val popupState by viewModel.popupState.collectAsStateWithLifecycle()
                // A property delegated with "by" cannot be smart-cast, so it is copied to a local
                // before the type checks below.
                val popup = popupState

                if (popup is PopupState.RecommenderCode) {
                    val isIdentityVerified = popup.isIdentityVerified
                    val terms = popup.terms
                    // With no terms the label is empty, and isOfficialCheckBox below is false, so
                    // the terms checkbox is not shown as official.
                    val termsLabel = terms?.buildDisplayLabel(LocalContext.current) ?: ""
                    // The two strings are joined with no separator between them.
                    val recommenderCodeHeader =
                        stringResource(R.string.input_recommender_code) + stringResource(R.string.recommender_code_options)
                    val recommenderCodeTitle = stringResource(R.string.input_recommender_code)
                    val recommenderCodeDescription =
                        listOf(
                            stringResource(R.string.recommender_code_description_1),
                            stringResource(R.string.recommender_code_description_2)
                        ).joinToString("\n")
                    // Unverified users see a prompt to go to identity certification instead of a
                    // plain confirm.
                    val recommenderCodeConfirmLabel =
                        if (isIdentityVerified) {
                            stringResource(R.string.confirm)
                        } else {
                            stringResource(R.string.go_identity_certification)
                        }
                    val recommenderCodeCancelLabel = stringResource(R.string.skip)

                    RecommenderCodePopup(
                        title = recommenderCodeHeader,
                        recommenderCodeTitle = recommenderCodeTitle,
                        recommenderCodeDescription = recommenderCodeDescription,
                        checkBoxLabel = stringResource(R.string.recommender_code_term),
                        officialCheckBoxColor = BlackBoxColors.color16,
                        confirmLabel = recommenderCodeConfirmLabel,
                        cancelLabel = recommenderCodeCancelLabel,
                        onClickTerms = {
                            terms?.let {
                                // Runs only when terms is non-null, so tapping the terms link does
                                // nothing without terms.
                                openTerms(terms)
                            }
                        },
                        onRequestRegister = { recommenderCode, isChecked ->
                            viewModel.clearPopupState()
                            mainActivity?.onRecommenderCodeSubmit(
                                recommenderCode,
                                isChecked
                            )
                        },
                        onCancel = {
                            viewModel.clearPopupState()
                            mainActivity?.let {
                                // Skipping closes the popup first, then lets the activity continue
                                // whatever actions it has pending.
                                it.processPendingActions()
                            }
                        },
                        isOfficialCheckBox = terms != null,
                        officialCheckBoxLabel = termsLabel,
                    )
                }
                if (popup is PopupState.CarInfoRegister) {
                    val customRegCarPopupDescription = stringResource(R.string.popup_reg_car)
                    val customRegPopupCancelLabel = stringResource(R.string.cancel)
                    // Both buttons clear the popup state; only the positive one goes on to the
                    // activity's car registration screen.
                    CommonPopup(
                        message = customRegCarPopupDescription,
                        positiveText = stringResource(R.string.reg_info),
                        negativeText = customRegPopupCancelLabel,
                        onPositiveClick = {
                            viewModel.clearPopupState()
                            mainActivity?.let {
                                it.openCarReg()
                            }
                        },
                        onNegativeClick = {
                            viewModel.clearPopupState()
                        }
                    )
                }
            }

            // The initial bottom padding always equals the navigation bar height, whatever the
            // bar's visibility; later calls to setBottomNavigationVisible change it.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                bottomNavigationMinHeight
            )
        }
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView, while the view still exists, so the view model's
        // screen state is reset whenever the view is torn down.
        viewModel.clearScreenState()

        super.onDestroyView()
    }
}

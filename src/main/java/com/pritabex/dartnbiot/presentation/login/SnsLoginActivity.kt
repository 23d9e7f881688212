/*
 * Runs the SNS login screen. It hosts a Compose navigation graph, opens the browser login or join
 * page, and completes login when an intent comes back whose URI scheme is twauthcntd. Control
 * passes from onCreate or onNewIntent to handleLoginIntent, then to saveLoginInfo, registerDevice,
 * optionally fetchLoginInfo, and finally checkTermsThenFinish, which ends in sendLoginBroadcast
 * and finish. The navController is assigned inside setContent and is later read by the navigation
 * helpers and the back handler. carInfo is written by the login callback and read when the
 * broadcast is built.
 */
package com.pritabex.dartnbiot.presentation.login

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.talrevia.mapsdk.SnsLoginViewModel
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.Yb0
import com.talrevia.mapsdk.WebBrowserWarmupConnection
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.PushTokenManager
import com.talrevia.mapsdk.UnitedLoginInfo
import com.talrevia.mapsdk.DebugLogger
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.network.controller.RequestHelper
import com.pritabex.dartnbiot.presentation.terms.TermsAgreeActivity

/**
 * Login screen that handles the SNS login / join web flow and the "twauthcntd" callback URI.
 */
class SnsLoginActivity : BaseActivity() {
    /**
     * Created on first use, and the same instance is then handed to both the join and the login
     * openUrl calls.
     */
    private val authManager: WebBrowserWarmupConnection by lazy {
        WebBrowserWarmupConnection()
    }
    private val viewModel: SnsLoginViewModel by viewModels()
    lateinit var navController: NavHostController
    /**
     * Makes sure the login broadcast goes out at most once per activity instance, even if the
     * completion path runs twice.
     */
    private var loginBroadcastSent = false
    /**
     * Holds the carNumber from the last login response. When it is empty and the car-info pref is
     * on, the broadcast gets carInfoRegister=Y.
     */
    var carInfo: String = ""
    /**
     * Holds passInfo.passDt from the last login response.
     */
    var authToken: String = ""

    companion object {
        const val AUTH_SCHEME = "twauthcntd"
        /**
         * Window in milliseconds in which a second back press exits the app.
         */
        private const val BACK_PRESS_INTERVAL = 2000L
    }

    private val TAG = SnsLoginActivity::class.java.simpleName

    private var lastBackPressTime: Long = 0
    private var pendingIntent: Intent? = null

    /**
     * Toasts go through the view model's UI state, and duration is not passed on.
     */
    override fun showToast(message: String, duration: Int) {
        viewModel.showToast(message)
    }

    private fun sendLoginBroadcast() {
        if (!loginBroadcastSent) {
            // setPackage limits delivery of the broadcast to receivers inside this app's own
            // package.
            val intent: Intent = Intent("com.pritabex.dartnbiot.ACTION_LOGIN").apply { setPackage(packageName) }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (AppPrefs.getBooleanOrTrue(this, AppPrefs.isCarinfoPageKey) && carInfo.isEmpty()) {
                intent.putExtra("carInfoRegister", "Y")
            }
            if (AppPrefs.getBooleanOrTrue(this, AppPrefs.isCertificationPageKey)) {
                intent.putExtra("certification", "Y")
            }
            sendBroadcast(intent)
            loginBroadcastSent = true
        }

        // These steps run on every call, even when the broadcast was already sent, so repeated
        // calls still set RESULT_OK and finish.
        setResult(RESULT_OK)
        finish()
        DebugLogger.debug(TAG, "sendLoginBroadcast")

        viewModel.setProgressState(false)
    }

    private fun checkTermsThenFinish(isRequiredNewTerms: Boolean) {
        finishWithTermsCheck(isRequiredNewTerms)
    }

    private fun finishWithTermsCheck(isRequiredNewTerms: Boolean) {
        // The terms screen is started before sendLoginBroadcast finishes this activity, so it
        // opens while the login screen closes.
        if (isRequiredNewTerms) {
            startActivity(Intent(this, TermsAgreeActivity::class.java))
        }
        sendLoginBroadcast()
    }

    private fun handleLoginIntent(intent: Intent) {
        // Intents without data, such as a plain launch, are ignored here.
        val uri: Uri = intent.data ?: return
        if (AUTH_SCHEME != uri.scheme) {
            return
        }
        // Uses the stored client key, or an empty string when none is stored, for parsing.
        val info = UnitedLoginInfo.parseUri(uri, AppPrefs.getString2(this, AppPrefs.clientKeyName).orEmpty())
        // A join result is checked first and takes priority over any credentials in the same URI.
        if (info.isJoin) {
            // 회원가입처리가 넘어온 경우
            navigateToJoinScreen()
            return
        }
        // When the URI has no credentials and is not a join, nothing happens and the screen stays
        // open.
        if (info.hasCredentials) {
            pendingIntent = intent
            saveLoginInfo(info)
        }
    }


    // ======================
    // == private functions
    // ======================

    private fun initMainLayout() {

        setContent {
            val popupState = viewModel.popupState.collectAsState().value

            // navController only exists after the first composition. Reading this lateinit field
            // earlier throws UninitializedPropertyAccessException.
            navController = rememberNavController()

            // Remembered across recompositions and starts with the login route's color.
            val statusColorState = remember { mutableIntStateOf(BlackBoxColors.color14.toArgb()) }

            // Keyed on navController, so the listener is re-registered if the controller instance
            // changes and is removed when the effect leaves composition.
            DisposableEffect(navController) {
                val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                    // 동적으로 status color 변경해주기

                    if (destination.route == Screen.Login.route) {
                        statusColorState.intValue = BlackBoxColors.color14.toArgb()
                    } else {
                        statusColorState.intValue = LightColorScheme.primary.toArgb()
                        // Runs on every change to a route other than Login, so each such
                        // navigation triggers a terms request.
                        viewModel.requestTermsNew()
                    }
                }
                navController.addOnDestinationChangedListener(listener)
                onDispose { navController.removeOnDestinationChangedListener(listener) }
            }

            // A Notice popup stays on screen until confirm clears the popup state. Every other
            // state draws nothing here.
            when (popupState) {
                is PopupState.Notice -> {
                    CommonPopup(title = stringResource(R.string.notice),
                        message = popupState.message,
                        positiveText = stringResource(R.string.confirm),
                        onPositiveClick = { viewModel.clearPopupState() }
                    )
                }

                else -> {}
            }

            BaseScreen(
                viewModel,
                statusColorState.intValue,
                true
            ) { SnsLoginNavContent(this@SnsLoginActivity) }
        }
    }

    private fun observeLoginState() {
        bindViewModel(viewModel)
    }

    fun startJoinFlow() {
        // The trailing lambda passed to openUrl navigates back to the Login route.
        openUrl(RequestHelper.twWebBrowserJoin, true, authManager) {
            navigateToLoginScreen()
        }
    }

    fun startLoginFlow() {
        openUrl(RequestHelper.twWebBrowserLogin, true, authManager)
    }

    private fun fetchLoginInfo(isRequiredNewTerms: Boolean) {
        // Runs only after viewModel.requestAppPushToken completes. Its callback passes the result to helper.b and
        // then to the terms check.
        viewModel.requestGetConfigs(AppPrefs.getString2(this, AppPrefs.uuidKey)!!) {
            // After the configs result is handed to helper.b, the terms check runs and the
            // activity finishes.
            helper.b(it)
            checkTermsThenFinish(isRequiredNewTerms)
        }
    }

    private fun saveLoginInfo(info: UnitedLoginInfo) {
        // The stored key, the tokens and the uuid are written before registerDevice runs, so the
        // later uuid read in fetchLoginInfo sees the new value.
        viewModel.requestLogin(info) {
            AppPrefs.putString(this, AppPrefs.clientKeyName, it.clientKey)
            // init runs before wrap on every login, and the wrapped client key is stored
            // separately from the raw one.
            Yb0.getInstance().init(this)
            AppPrefs.putString(this, AppPrefs.storedClientKeyName, Yb0.getInstance().wrap(it.clientKey))
            AppPrefs.putString(this, AppPrefs.authTokenKey, it.authTokenNbiot)
            AppPrefs.putString(this, AppPrefs.authTokenCatm1Key, it.authTokenCatM1)
            AppPrefs.putString(this, AppPrefs.uuidKey, it.uuid)
            carInfo = it.carNumber
            authToken = it.passInfo.passDt
            registerDevice(it.isRequiredNewTerms)
        }
    }

    @SuppressLint("HardwareIds")
    private fun registerDevice(isRequiredNewTerms: Boolean) {
        val pushToken = PushTokenManager.token
        // Stored under regIdKey even when the token is null or blank.
        AppPrefs.putString(this, AppPrefs.regIdKey, pushToken)

        // Both branches end in checkTermsThenFinish. When isNullOrBlank accepts the push token, device
        // registration and fetchLoginInfo are skipped.
        if (pushToken.isNullOrBlank()) {
            checkTermsThenFinish(isRequiredNewTerms)
        } else {
            val androidID: String? = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // fetchLoginInfo, and therefore the finish, happens only from this request's callback.
            viewModel.requestAppPushToken(pushToken, androidID!!) { fetchLoginInfo(isRequiredNewTerms) }
        }
    }

    private fun navigateToJoinScreen() {
        navController.navigate(Screen.MemberJoin.route)
    }

    private fun navigateToLoginScreen() {
        navController.navigate(Screen.Login.route)
    }

    private fun registerBackPressHandler() {
        // The callback is enabled and bound to this activity's lifecycle, so it overrides the
        // default back behavior.
        onBackPressedDispatcher.addCallback(this, true) {
            val currentRoute = navController.currentDestination
            // 회원가입 화면인 경우 → 로그인 화면으로 이동
            if (currentRoute?.route == Screen.MemberJoin.route) {
                navigateToLoginScreen()
                return@addCallback
            }

            // 일반적인 back 처리: 2초 안에 두 번 누를 경우 앱 종료
            val currentTime = System.currentTimeMillis()
            // Example: a press at 10000 ms stores 10000 and shows the toast. A press at 11500 (≤
            // 12000) exits, while a press at 12500 shows the toast again. Because the field starts
            // at 0, the first press always shows the toast.
            if (currentTime > lastBackPressTime + BACK_PRESS_INTERVAL) {
                lastBackPressTime = currentTime
                viewModel.showToast(getString(R.string.app_finish_push_again))
            } else if (currentTime <= lastBackPressTime + BACK_PRESS_INTERVAL) {
                finishAffinity()
                exitApp()
            }
        }
    }

    // ======================
    // == override functions
    // ======================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is set before the token check, so even the early-finish path installs the
        // layout.
        initMainLayout()

        val token1 = AppPrefs.getString2(this, AppPrefs.authTokenKey)
        val token2 = AppPrefs.getString2(this, AppPrefs.authTokenCatm1Key)

        // 1회 로그인한 이력 있으면 로그인 페이지 안보이도록 처리 반영
        if (token1!!.isEmpty().not() || token2!!.isEmpty().not()) {
            finish()
            return
        }
        observeLoginState()
        registerBackPressHandler()

        val intent = getIntent()

        // A launch with action ACTION_SHOW_DIALOG shows a Notice popup. Its message is empty when
        // the extra is missing.
        if (intent != null && TextUtils.equals("com.pritabex.dartnbiot.ACTION_SHOW_DIALOG", intent.getStringExtra("action"))) {
            val message = intent.getStringExtra("message") ?: ""
            viewModel.setPopupState(PopupState.Notice(message))
        }

        val loginIntent = getIntent()

        if (loginIntent == null) {
            finish()
            return
        }
        // One intent can both show the popup and carry a login URI, and both are handled.
        handleLoginIntent(loginIntent)
    }

    override fun onDestroy() {
        // Clears the progress indicator so it does not outlive the screen.
        viewModel.setProgressState(false)
        super.onDestroy()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        DebugLogger.debug(TAG, "onNewIntent")
        // Intents that arrive after finish, for example after sendLoginBroadcast, are dropped.
        if (isFinishing) {
            return
        }
        handleLoginIntent(newIntent)
    }
}

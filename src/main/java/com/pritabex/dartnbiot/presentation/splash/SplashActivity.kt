/*
 * Runs app startup: it checks runtime permissions, fetches init data through the view model,
 * stores that data in AppPrefs, and then routes the user to terms, tutorial, certification, car
 * info registration or the main screen. Control passes from onCreate to requestStartupPermissions
 * and then to loadServerInfo, which is reached directly, after a permission callback, or from a
 * launcher result. From there it goes to saveServerInfo, handleTermsResult, registerDevice and
 * finally navigateNext. navigateNext also runs whenever the view model emits StepSwitcher. When
 * dialogQueue holds entries, each call shows one queued popup instead of navigating. noticeText is
 * written by saveServerInfo and read later by navigateNext.
 */
package com.pritabex.dartnbiot.presentation.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.ui.graphics.toArgb
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.talrevia.mapsdk.FlowEvent
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.SplashViewModel
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.Yb0
import com.talrevia.mapsdk.PushTokenManager
import com.talrevia.mapsdk.FirmwareUpdateHelper
import com.talrevia.mapsdk.PointHistorySortOption
import com.talrevia.mapsdk.AppInitInfo
import com.talrevia.mapsdk.DebugLogger
import com.talrevia.mapsdk.SplashScreen
import com.talrevia.mapsdk.MainActivityProvider
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.presentation.carmanage.carinfo.CarInfoRegisterActivity
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import com.pritabex.dartnbiot.presentation.main.TutorialActivity
import com.pritabex.dartnbiot.presentation.permission.PermissionAgreeActivity
import com.pritabex.dartnbiot.presentation.terms.TermsAgreeActivity
import com.pritabex.dartnbiot.presentation.wallet.WalletFragment
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    /**
     * Activity-scoped view model that performs the app-init and push-token requests, shows toasts
     * and popups, and emits the StepSwitcher event that drives navigateNext.
     */
    private val viewModel: SplashViewModel by viewModels()

    /**
     * Bundles that each carry a "dialogType" string, handled in insertion order, one per
     * navigateNext call, by reading and then removing index 0.
     */
    private val dialogQueue = arrayListOf<Bundle>()

    /**
     * Filled from AppPrefs-independent server data in saveServerInfo; while it is empty and the
     * user has a token, navigateNext may open car info registration.
     */
    private var noticeText: String = ""
    private var serverHost: String = ""

    companion object {
        private val TAG = SplashActivity::class.java.simpleName
    }

    private var isFinishing = false

    /**
     * Both launchers are registered during onCreate through registerGoSettingsLauncher, before
     * requestStartupPermissions or navigateNext can launch them.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    private lateinit var certificationLauncher: ActivityResultLauncher<Intent>

    /**
     * Only RESULT_OK restarts the flow at loadServerInfo; any other result code leaves the splash
     * screen as it is, with no further navigation.
     */
    private fun registerGoSettingsLauncher() {
        permissionLauncher = registerResultLauncher { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                loadServerInfo()
            }
        }

        certificationLauncher = registerResultLauncher { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                loadServerInfo()
            }
        }
    }

    /**
     * When the server reports updated terms, the terms screen replaces the splash; otherwise
     * startup continues with push token registration.
     */
    private fun handleTermsResult(isTermsUp: Boolean) {
        if (isTermsUp) {
            startActivity(Intent(this, TermsAgreeActivity::class.java))
            finish()
        } else {
            registerDevice()
        }
    }

    /**
     * Returns true at most once per tutorialVersion, because the version is stored before
     * returning true. For example, with stored "3", tutorialVersion "4" and token "abc", it writes
     * "4" and returns true, and the next call sees equal versions and returns false. A non-empty
     * authTokenKey value is required, so an account with only a catm1 token never gets the
     * tutorial here.
     */
    private fun checkFirstRun(): Boolean {
        val isTutorialShown =
            AppPrefs.getString2(this, AppPrefs.lastTutorialDateKey) == DartNBIOTApplication.tutorialVersion
        val token = AppPrefs.getString2(this, AppPrefs.authTokenKey)
        val regId = AppPrefs.getString2(this, AppPrefs.authTokenCatm1Key)
        val hasToken = token!!.isNotEmpty() || regId!!.isNotEmpty()
        return if (!isTutorialShown && !TextUtils.isEmpty(token) && hasToken) {
            AppPrefs.putString(this, AppPrefs.lastTutorialDateKey, DartNBIOTApplication.tutorialVersion)
            true
        } else {
            false
        }
    }

    /**
     * Called only from the splash exit animation listener, so the Compose content is set after the
     * system splash view has been removed.
     */
    private fun initLayout() {
        setContent {
            BaseScreen(
                viewModel,
                BlackBoxColors.color19.toArgb(),
                false
            ) {
                SplashScreen(viewModel)
            }
        }
    }

    /**
     * The file deletions run only while the separate preferences file lacks the "fixed" flag, so
     * they happen once per install. Any exception is printed and swallowed, so the preference
     * migration below still runs.
     */
    private fun migrateLegacyData() {
        try {
            val prefs = getSharedPreferences("google_bug_154855417", MODE_PRIVATE)
            if (!prefs.contains("fixed")) {
                File(filesDir, "ZoomTables.data").delete()
                File(filesDir, "SavedClientParameters.data.cs").delete()
                File(
                    filesDir,
                    "DATA_ServerControlledParametersManager.data.v1.${packageName}"
                ).delete()
                val editor = prefs.edit()
                editor.putBoolean("fixed", true)
                editor.apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each old key is removed before its value is copied. If toIntOrNull yields null, the old value
        // is dropped and nothing is written.
        val noticeLastIdx = AppPrefs.getString2(this, "noticeLastIdx")
        noticeLastIdx?.let {
            AppPrefs.removePref(this, "noticeLastIdx")
            // For example, a stored "12" is written as 12 under both the main and the my-menu
            // notice keys, and the old key is gone afterwards.
            it.toIntOrNull()?.let { idx ->
                AppPrefs.putInt(
                    this,
                    AppPrefs.mainNoticeLastIdxKey,
                    idx,
                )
                AppPrefs.putInt(
                    this,
                    AppPrefs.myMenuNoticeLastIdxKey,
                    idx,
                )
            }
        }

        val tipLastIdx = AppPrefs.getString2(this, "tipLastIdx")
        tipLastIdx?.let {
            AppPrefs.removePref(this, "tipLastIdx")
            // Same migration for tips: a value such as "abc" is removed, and no tip index is
            // written.
            it.toIntOrNull()?.let { idx ->
                AppPrefs.putInt(
                    this,
                    AppPrefs.mainTipLastIdxKey,
                    idx,
                )
                AppPrefs.putInt(
                    this,
                    AppPrefs.myMenuTipLastIdxKey,
                    idx,
                )
            }
        }
    }

    /**
     * bindViewModel runs before observeState; among the events, only StepSwitcher leads to
     * navigation and all others are ignored here.
     */
    private fun observeEvents() {
        bindViewModel(viewModel)

        observeState(viewModel) { event ->
            if (event == FlowEvent.StepChange.StepSwitcher) {
                navigateNext()
            }
        }
    }

    /**
     * observeEvents runs first so that view model events are collected. The legacy migration runs
     * before any later preference reads. The launchers are registered before
     * requestStartupPermissions, which may launch permissionLauncher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeEvents()

        migrateLegacyData()
        PushTokenManager.registerListener()
        registerGoSettingsLauncher()
        FirmwareUpdateHelper.getInstance().clearEntries()

        // The listener removes the system splash view itself and only then builds the Compose
        // layout.
        installSplashScreen().setOnExitAnimationListener { splashScreenView ->
            splashScreenView.remove()
            initLayout()
        }

        requestStartupPermissions()
    }

    /**
     * Whatever the grant results, server info is loaded after a 500 ms delay. The delay runs in
     * lifecycleScope, so it is cancelled if the activity is destroyed before it ends.
     */
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DebugLogger.debug(TAG, "onRequestPermissionsResult")
        lifecycleScope.launch {
            delay(500)
            loadServerInfo()
        }
    }

    private fun requestStartupPermissions() {
        val devServer = AppPrefs.getString2(this, AppPrefs.devServerKey)
        // A stored "Y" for the dev server flag only triggers a toast; the startup flow continues
        // unchanged.
        if (devServer == "Y") {
            viewModel.showToast("커넥티드 개발서버")
        }

        val requiredPermissions = PermissionAgreeActivity.requiredPermissions()

        // 기본 권한 부여 여부 확인
        var isBasicPermissionGranted = true
        // Stops at the first required permission that is not granted.
        for (perms in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                isBasicPermissionGranted = false
                break
            }
        }

        // 기본 권한 부여 완료 시
        if (isBasicPermissionGranted) {
            loadServerInfo()
        }
        else {
            // The first permission for which shouldShowRequestPermissionRationale returns false
            // decides the outcome and ends the method. For example, with permissions A (rationale
            // true) and B (rationale false), the decision is made at B. If every permission
            // returns true, the loop finishes and server info loads anyway.
            for (perms in requiredPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perms)) {
                    val checkedPermissions = AppPrefs.getStringList(this, AppPrefs.askPermissionListKey)
                    // The agreement screen opens when any required permission is missing from the
                    // set stored under AppPrefs.askPermissionListKey.
                    val askedPermission = requiredPermissions.any { checkedPermissions.contains(it).not() }
                    if (askedPermission) {
                        val intent = Intent(this, PermissionAgreeActivity::class.java)
                        permissionLauncher.launch(intent)
                    } else {
                        loadServerInfo()
                    }
                    return
                }
            }
            loadServerInfo()
        }
    }

    /**
     * 서버 정보 로드
     */
    private fun loadServerInfo() {
        // saveServerInfo is the success callback. The failure lambda shows the default popup and
        // returns false; what that Boolean controls is decided inside requestAppInit.
        viewModel.requestAppInit(
            ::saveServerInfo
        ) {
            viewModel.showDefaultPopup()
            false
        }
    }

    /**
     * 서버 정보 저장
     * @param data
     */
    private fun saveServerInfo(data: AppInitInfo) {
        // All values are stored before handleTermsResult runs, so the screen opened next can read
        // them. The client key is stored twice: once raw, and once after Yb0 is initialised and
        // wraps it. Both identity and recommender flags are stored as the text "true" or "false",
        // and navigateNext later compares that text.
        data.let {
            AppPrefs.putString(this, AppPrefs.uuidKey, it.uuid)
            AppPrefs.putString(this, AppPrefs.appVersionKey, it.appVersion)
            noticeText = it.carNumber
            serverHost = it.passInfo.passDt
            val pushKey: String? = it.clientKey
            AppPrefs.putString(this, AppPrefs.clientKeyName, pushKey)
            val pushManager = Yb0.getInstance()
            pushManager.init(this)
            val noticeClientKey: String = pushManager.wrap(pushKey)
            AppPrefs.putString(this, AppPrefs.storedClientKeyName, noticeClientKey)
            AppPrefs.putString(this, AppPrefs.isUseRecommenderKey, it.isUseRecommender.toString())
            AppPrefs.putString(this, AppPrefs.isIdentityVerifiedKey, it.isIdentityVerified.toString())
            AppPrefs.putBoolean(this, AppPrefs.isEnabledAppReviewKey, it.isEnabledAppReview)
            handleTermsResult(it.isTermsUp)
        }
    }

    /**
     * 단말기 (push) uuid 등록
     */
    @SuppressLint("HardwareIds")
    private fun registerDevice() {
        // The token is stored under regIdKey even when it is null or blank.
        val uuid = PushTokenManager.token
        AppPrefs.putString(this, AppPrefs.regIdKey, uuid)
        // When isNullOrBlank accepts the uuid, server registration is skipped and navigation continues at
        // once.
        if (uuid.isNullOrBlank()) {
            navigateNext()
        } else {
            // The device ANDROID_ID is sent along with the token, and navigation continues from
            // the request's callback.
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            viewModel.requestAppPushToken(uuid, androidId) {
                navigateNext()
            }
        }
    }

    /**
     * An unrecognised dialogType sets no popup. Because navigateNext has already returned for that
     * call, nothing else happens until the next call.
     */
    private fun handleDialogType(dialogType: String) {
        when(dialogType) {
            "app_update_minor" -> {
                viewModel.setPopupState(PopupState.UpdateMinor)
            }
            "app_update_major" -> {
                viewModel.setPopupState(PopupState.UpdateMajor)
            }
            "app_emergency_popup" -> {
                viewModel.setPopupState(PopupState.Emergency)
            }
        }
    }

    /**
     * The checks run in a fixed order: queued dialog, tutorial, certification, car info and then
     * the main screen. Each branch that acts returns, so one call takes exactly one of these
     * paths.
     */
    private fun navigateNext() {
        if (dialogQueue.isNotEmpty()) {
            // The head entry is removed only after its popup state is set, and the next call takes
            // the following entry.
            val bundle = dialogQueue[0]
            val dialogType = bundle.get("dialogType") as String
            handleDialogType(dialogType)
            dialogQueue.removeAt(0)
            return
        }

        // 튜토리얼 체크
        if (checkFirstRun()) {
            startActivity(Intent(this, TutorialActivity::class.java))
            finish()
            return
        }

        // 필수 정보 입력 페이지 필요 시 인증 화면 이동
        val token = AppPrefs.getString2(this, AppPrefs.authTokenKey)
        val regId = AppPrefs.getString2(this, AppPrefs.authTokenCatm1Key)
        val hasToken = token!!.isNotEmpty() || regId!!.isNotEmpty()
        // AppPrefs.isIdentityVerifiedKey holds the text written by saveServerInfo, so any value other than "true" sends
        // the user to certification.
        val needCert = AppPrefs.getBooleanOrTrue(this, AppPrefs.isCertificationPageKey) && hasToken &&
                AppPrefs.getString2(this, AppPrefs.isIdentityVerifiedKey) != "true"
        // Certification is launched for a result and the splash is not finished; RESULT_OK reruns
        // the whole flow from loadServerInfo.
        if (needCert) {
            val intent = Intent(this, CertificationActivity::class.java)
            intent.putExtra("fromActivity", "splash")
            certificationLauncher.launch(intent)
            return
        }
        // noticeText holds the member's car number from the server response. A member with a car
        // skips car info registration.
        if (AppPrefs.getBooleanOrTrue(this, AppPrefs.isCarinfoPageKey) && noticeText.isEmpty() && hasToken) {
            // Unlike certification, car info registration is started without a result and the
            // splash finishes.
            val intent = Intent(this, CarInfoRegisterActivity::class.java)
            intent.putExtra("fromActivity", "splash")
            startActivity(intent)
            finish()
            return
        }

        // splashIntent is the activity's launching intent; from here on, the local val intent
        // shadows the Activity property.
        val splashIntent = intent
        val targetClass = MainActivityProvider.getActivityClass()
        val intent = Intent(this, targetClass)

        // Extras are forwarded only when the launching intent has an action. code, action and
        // linkUrl are copied for every action, and the branches below add fields for specific
        // ones.
        if (splashIntent != null && splashIntent.action != null) {
            val code = splashIntent.getStringExtra("code")
            intent.putExtra("code", code)

            val action = splashIntent.action
            intent.putExtra("action", action)
            intent.putExtra("linkUrl", splashIntent.getStringExtra("linkUrl"))

            if (action == "com.pritabex.dartnbiot.ACTION_MONTHLY_REPORT") {
                intent.putExtra("uuid", splashIntent.getStringExtra("uuid"))
                intent.putExtra("month", splashIntent.getStringExtra("month"))
                intent.putExtra("nbiotId", splashIntent.getStringExtra("nbiotId"))
            }
            // Each of these six actions forwards uuid and sets the shared WalletFragment.sortOpt.
            // For example, code "50002" selects EXPIRED, while any other code, or a null code,
            // selects RECENTLY.
            when (action) {
                "com.pritabex.dartnbiot.ACTION_SMART_HIGH_TEMPERATURE_NOTIFICATION" -> {
                    intent.putExtra("uuid", splashIntent.extras?.getString("uuid"))
                    WalletFragment.sortOpt =
                        if (code == "50002") PointHistorySortOption.EXPIRED else PointHistorySortOption.RECENTLY
                }
                "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY" -> {
                    intent.putExtra("uuid", splashIntent.extras?.getString("uuid"))
                    WalletFragment.sortOpt =
                        if (code == "50002") PointHistorySortOption.EXPIRED else PointHistorySortOption.RECENTLY
                }
                "com.pritabex.dartnbiot.ACTION_CAR_MANAGE" -> {
                    intent.putExtra("uuid", splashIntent.extras?.getString("uuid"))
                    WalletFragment.sortOpt =
                        if (code == "50002") PointHistorySortOption.EXPIRED else PointHistorySortOption.RECENTLY
                }
                "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_DRIVE" -> {
                    intent.putExtra("uuid", splashIntent.extras?.getString("uuid"))
                    WalletFragment.sortOpt =
                        if (code == "50002") PointHistorySortOption.EXPIRED else PointHistorySortOption.RECENTLY
                }
                "com.pritabex.dartnbiot.ACTION_CAR_REG" -> {
                    intent.putExtra("uuid", splashIntent.extras?.getString("uuid"))
                    WalletFragment.sortOpt =
                        if (code == "50002") PointHistorySortOption.EXPIRED else PointHistorySortOption.RECENTLY
                }
                "com.pritabex.dartnbiot.ACTION_WALLET" -> {
                    intent.putExtra("uuid", splashIntent.extras?.getString("uuid"))
                    WalletFragment.sortOpt =
                        if (code == "50002") PointHistorySortOption.EXPIRED else PointHistorySortOption.RECENTLY
                }
            }
            if (action == "com.pritabex.dartnbiot.ACTION_SHOW_DIALOG") {
                intent.putExtra("message", splashIntent.extras?.getString("message"))
            }
            // Both map actions forward uuid and logId, which may be null when the extras are
            // absent.
            if (action == "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP" ||
                action == "com.pritabex.dartnbiot.ACTION_SHOCK_HISTORY_MAP_CLEAR"
            ) {
                intent.putExtra("uuid", splashIntent.getStringExtra("uuid"))
                intent.putExtra("logId", splashIntent.getStringExtra("logId"))
            }
            if (action == "com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE") {
                // Missing extras are forwarded as empty strings rather than null.
                intent.putExtra("uuid", splashIntent.getStringExtra("uuid") ?: "")
                intent.putExtra("firmwareResult", splashIntent.getStringExtra("firmwareResult") ?: "")
            }
            if (action == "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_MOVE") {
                // Missing extras are forwarded as empty strings rather than null.
                intent.putExtra("uuid", splashIntent.getStringExtra("uuid") ?: "")
                intent.putExtra("fmsEmail", splashIntent.getStringExtra("fmsEmail") ?: "")
                intent.putExtra("fmsCtn", splashIntent.getStringExtra("fmsCtn") ?: "")
            }
        }

        // The main screen replaces the splash, so back navigation does not return here.
        startActivity(intent)
        finish()
    }

    override fun logoutAndRestart() {
        AppPrefs.resetPrefs(this)
        // After AppPrefs.resetPrefs clears stored state, navigation reruns every check from the start.
        navigateNext()
    }
    /**
     * super.isFinishing() calls Activity.isFinishing(); it does not read the private isFinishing
     * field declared in this class.
     */
    override fun shouldDismissOnDestroy(): Boolean {
        return super.isFinishing()
    }
}

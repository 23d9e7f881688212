/*
 * Shared base for the app's activities. onCreate registers a not-exported receiver that finishes
 * the activity on the app's finish broadcast, and also registers the settings result launcher;
 * onDestroy unregisters the receiver. The view-model helpers collect a model's event and
 * navigation flows: a duplicated login resets prefs and restarts the app, progress events go to
 * HK0.e, and server errors become toasts. openUrl chooses between an in-app web view, a Custom Tab
 * and a plain browser intent. The settings helpers launch system screens through the launcher, and
 * onSettingsReturned runs when those screens return.
 */
package com.pritabex.dartnbiot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.talrevia.mapsdk.LabelText
import com.talrevia.mapsdk.FlowEvent
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.HK0
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.LoginState2
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.ia
import com.talrevia.mapsdk.AppUtils
import com.talrevia.mapsdk.MainActivityProvider
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.webview.LoginWebViewActivity
import com.pritabex.dartnbiot.presentation.webview.WebViewActivity
import com.pritabex.dartnbiot.widget.WidgetMain
import kotlin.system.exitProcess

open class BaseActivity : AppCompatActivity() {

    /**
     * EXTRA_TYPE and EXTRA_TYPE_KEY hold the same key "type", which both web-view launches fill
     * with "url".
     */
    companion object {
        const val REQUEST_CODE = 100
        const val EXTRA_TYPE = "type"

        const val VALUE_ZERO = "0"
        const val VALUE_ONE = "1"
        const val VALUE_TWO = "2"

        const val MYDRIVE_REFRESH_KEY = "mydrive_refresh"
        const val MYDRIVE_COUNT_KEY = "mydrive_count"

        const val EXTRA_TYPE_KEY = "type"

        const val CODE_01 = "01"
        const val CODE_02 = "02"

        const val CODE_03 = "03"

        const val CODE_04 = "04"
    }

    /**
     * Set in onCreate by registerGoSettingsLauncher; openNotificationSettings and openAppSettings
     * throw if they are called before that, because this is lateinit.
     */
    private lateinit var goSettingsLauncher: ActivityResultLauncher<Intent>

    // CarRegActivity has its own private getHelper(); the JVM getter of this one takes another name.
    @get:JvmName("getBaseHelper")
    protected val helper: ia by lazy { ia(this) }

    /**
     * Default for shouldDismissOnDestroy(); since this is a private constant, subclasses change
     * the outcome by overriding that method.
     */
    private val shouldDismissOnDestroy = true

    /**
     * Each instance registers its own copy of this receiver, so one broadcast of this action
     * finishes every instance that has passed onCreate and not yet reached onDestroy.
     */
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.pritabex.dartnbiot.ACTION_APPLICATION_FINISH") {
                finish()
            }
        }
    }

    /**
     * Called from onCreate, because activity-result launchers must be registered before the
     * activity reaches STARTED.
     */
    private fun registerGoSettingsLauncher() {
        goSettingsLauncher = registerResultLauncher {
            onSettingsReturned()
        }
    }

    /**
     * Hook that runs after a settings screen returns, whatever its result; on non-main activities,
     * a result code of 998 skips it.
     */
    open fun onSettingsReturned() {}

    /**
     * Every launcher made here sends its results through dispatchActivityResult before callback,
     * so subclasses get the 998 handling too.
     */
    protected fun registerResultLauncher(callback: ActivityResultCallback<ActivityResult>): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            dispatchActivityResult(callback, result)
        }
    }

    /**
     * MainActivity always forwards the result. Any other activity treats result code 998 by
     * returning 998 to its own caller and finishing, without calling callback. Example: non-main A
     * launches B, and B launches C; when C finishes with 998, B sets 998 and finishes, and then A
     * does the same.
     */
    private fun dispatchActivityResult(
        callback: ActivityResultCallback<ActivityResult>,
        result: ActivityResult?
    ) {
        if (this is MainActivity) {
            callback.onActivityResult(result!!)
            return
        }

        // Non-Main 액티비티인 경우: resultCode만 체크
        when (result?.resultCode) {
            998 -> {
                setResult(998)
                finish()
            }
            else -> callback.onActivityResult(result!!)
        }
    }

    private fun showEvent(event : LoginState2.WaitingProgress){
        HK0.e(this, null, event.message, "#FFFFFF")
    }

    /**
     * An empty stored string counts as absent, the same as null.
     */
    protected fun hasStoredValue(): Boolean {
        val value = readPreference()
        return !value.isNullOrEmpty()
    }

    /**
     * Only calls observeEvents; navigation events need observeState.
     */
    protected fun bindViewModel(viewModel: BaseViewModel2) {
        observeEvents(viewModel)
    }

    /**
     * LoginState2.DuplicatedLogin is matched by equality, the others by type. Events of any other kind are ignored.
     */
    protected fun observeEvents(viewModel: BaseViewModel2) {
        GU.collectWhenStarted(this, viewModel.eventFlow) { event ->

            if (event == LoginState2.DuplicatedLogin) {
                // Prefs are reset and the app relaunched; subclasses that override
                // logoutAndRestart change this path.
                logoutAndRestart()
            }
            else if (event is LoginState2.WaitingProgress) {
                showEvent(event)
            } else if ( event is LoginState2.ServerError) {
                handleMessageEvent(event)
            }
        }
    }

    /**
     * Overrides must call super or the toast is lost; a message of any kind other than these two
     * shows nothing.
     */
    @CallSuper
    open fun handleMessageEvent(event: LoginState2.ServerError) {
        when (val message = event.message) {
            is LabelText.Text -> showToast(message.text, 0)
            is LabelText.StringResource -> showToast(getString(message.resId), 0)
        }
    }

    /**
     * FlowEvent.Navigation.Finish and FlowEvent.Navigation.OpenGoogleStore are handled here and never reach onEvent. Other states are dropped when
     * onEvent is null.
     */
    protected fun observeState(viewModel: BaseViewModel2, onEvent: ((FlowEvent) -> Unit)? = null) {
        GU.collectWhenStarted(this, viewModel.navigationEvent) { event ->
            when (event) {
                is FlowEvent.Navigation.Finish -> finish()
                is FlowEvent.Navigation.OpenGoogleStore -> openGoogleStore()
                else -> onEvent?.invoke(event)
            }
        }
    }

    fun updateWidget() {
        WidgetMain().update(this)
    }

    override fun attachBaseContext(newBase: android.content.Context) {
        super.attachBaseContext(newBase)
    }

    /**
     * Every toast in this class goes through here with duration 0, so overriding this changes how
     * all of them appear.
     */
    open fun showToast(msg: String, duration: Int) {
        AppUtils.showMessage(this, msg, duration)
    }

    /**
     * Because the added callback is enabled and its handler is empty, back presses no longer reach
     * the default behavior that would finish the activity.
     */
    protected fun registerBackCallback() {
        onBackPressedDispatcher.addCallback(BackPressCallback())
    }

    /**
     * With a launch intent, CLEAR_TASK plus NEW_TASK replaces the whole task with a fresh launcher
     * activity, and this activity is not finished explicitly. Without one, the
     * MainActivityProvider class is started normally and this activity finishes.
     */
    protected fun restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            startActivity(Intent(this, MainActivityProvider.getActivityClass()))
            finish()
        }
    }

    /**
     * The reset must come before restartApp so the relaunched app reads cleared prefs.
     */
    open fun logoutAndRestart() {
        AppPrefs.resetPrefs(this)
        restartApp()
    }

    /**
     * Starts from the given context rather than this activity, always uses the in-app web view,
     * and, unlike openUrl's fallback, passes a title.
     */
    protected fun startWebView(context: Context, title: String, url: String) {
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra(EXTRA_TYPE, "url")
            putExtra("title", title)
            putExtra("webViewUrl", url)
        }
        context.startActivity(intent)
    }

    /**
     * A blank URL, or one whose intent cannot be built, shows a network-error toast. If no
     * activity can view the URL, an in-app web view opens, the login variant when isLogin is set.
     * Otherwise a Custom Tab opens if a listed browser supports them, and the plain view intent is
     * used if none does. onComplete runs only after something has been started, never after an
     * error toast.
     */
    fun openUrl(url: String, isLogin: Boolean = false, connection: CustomTabsServiceConnection? = null, onComplete : (() -> Unit)? = null) {
        if (url.isBlank()) {
            showToast(getString(R.string.network_error), 0)
            return
        }

        val browserPkgIntent = try {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        } catch (e: Exception) {
            showToast(getString(R.string.network_error), 0)
            return
        }

        val pm = packageManager
        // These package names are the candidates that CustomTabsClient.getPackageName chooses
        // from.
        val browserPackages = pm.queryIntentActivities(browserPkgIntent, 0).map { it.activityInfo.packageName }

        // With no handler, the app's own web view is used; unlike startWebView, no title extra is
        // sent.
        if(browserPackages.isNullOrEmpty()) {
            val cls = if (isLogin) {
                LoginWebViewActivity::class.java
            } else {
                WebViewActivity::class.java
            }
            val intent = Intent(this, cls)
            intent.putExtra(EXTRA_TYPE_KEY, "url")
            intent.putExtra("webViewUrl", url)
            startActivity(intent)
            onComplete?.invoke()
            return
        }

        // true tells it to ignore the default browser preference; null or blank means no listed
        // package supports Custom Tabs.
        val customTabPackage = CustomTabsClient.getPackageName(this, browserPackages, true)
        val useCustomTabs = customTabPackage != null && !customTabPackage.isBlank()

        if (useCustomTabs) {
            // Binding only happens when the caller supplies a connection; the tab launches the
            // same way either way.
            if (connection != null) {
                CustomTabsClient.bindCustomTabsService(this, customTabPackage!! , connection)
            }
            val builder = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                .setSendToExternalDefaultHandlerEnabled(true)

            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(this, Uri.parse(url))
            onComplete?.invoke()
        } else {
            // A failure to start the view intent becomes the network-error toast instead of a
            // crash.
            try {
                startActivity(browserPkgIntent)
                onComplete?.invoke()
            } catch (e: Exception) {
                showToast(getString(R.string.network_error), 0)
            }
        }
    }

    /**
     * Subclasses override this to keep HK0.a() from being called in onDestroy; the default is
     * true.
     */
    open fun shouldDismissOnDestroy(): Boolean {
        return shouldDismissOnDestroy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter().apply {
            addAction("com.pritabex.dartnbiot.ACTION_APPLICATION_FINISH")
        }
        // NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, finishReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        registerGoSettingsLauncher()
    }

    /**
     * Unregistering pairs with the registration in onCreate. Unregistering a receiver that was
     * never registered throws, so subclasses must not skip super.onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (shouldDismissOnDestroy()) {
            HK0.a()
        }
        finishReceiver.clearAbortBroadcast()
        unregisterReceiver(finishReceiver)
    }

    /**
     * Finishes every activity in the task's affinity and then kills the process with status 0, so
     * no code after this call runs.
     */
    fun exitApp() {
        ActivityCompat.finishAffinity(this)
        exitProcess(0)
    }

    /**
     * hasStoredValue reads the same value, treating null or empty as nothing stored.
     */
    fun readPreference(): String?{
        return AppPrefs.getString2(this, AppPrefs.uuidKey)
    }

    /**
     * The install-referrer client is used here only to see whether it connects. Response code 0
     * opens this package's store page; any other code, or a disconnect, opens nothing. Both paths
     * end the connection and finish the activity when finish is true. observeState calls this with
     * finish left false.
     */
    fun openGoogleStore(finish: Boolean = false) {
        val googlePlay = InstallReferrerClient.newBuilder(this).build()
        googlePlay.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(code: Int) {
                googlePlay.endConnection()
                if (code == 0) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setData(Uri.parse(String.format("market://details?id=%s", packageName)))
                    startActivity(intent)
                }
                if (finish) {
                    finish()
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
                googlePlay.endConnection()
                if (finish) {
                    finish()
                }
            }
        })
    }

    /**
     * Below API 26 there is no per-app notification settings screen, so the app details screen is
     * shown instead; both go through goSettingsLauncher, so onSettingsReturned runs on return.
     */
    protected fun openNotificationSettings() {
        if (Build.VERSION.SDK_INT < 26) {
            openAppSettings()
            return
        }
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
            putExtra("android.provider.extra.APP_PACKAGE", packageName)
        }
        goSettingsLauncher.launch(intent)
    }

    /**
     * The package URI built by fromParts selects this app's details page.
     */
    fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        goSettingsLauncher.launch(intent)
    }

    // The name blackbox management (BlackboxManageActivity) registers its result launchers by.
    protected fun registerActivityResultLauncher(callback: ActivityResultCallback<ActivityResult>) =
        registerResultLauncher(callback)
}

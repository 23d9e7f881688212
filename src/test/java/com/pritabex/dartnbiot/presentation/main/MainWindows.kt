package com.pritabex.dartnbiot.presentation.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.lifecycleScope
import com.google.firebase.FirebaseApp
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.FirmwareUpdateHelper
import com.talrevia.mapsdk.ToastState
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import android.os.Looper
import java.time.Duration

/**
 * The main screen as a user sees it across all its windows (the activity and its Compose dialogs):
 * texts, clicks and typing through Compose semantics; and the signed-in start MainActivityTest uses.
 */
internal object MainWindows {
    private val app get() = RuntimeEnvironment.getApplication()

    fun signIn(clientKey: String, uuid: String? = "DC-0001") {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        if (uuid != null) AppPrefs.putString(app, AppPrefs.uuidKey, uuid)
        // the app's memory of firmware notices already shown lives as long as the process: each test starts a fresh app
        FirmwareUpdateHelper.getInstance().clearEntries()
    }

    /** Runs the main looper until [done] holds, for at most a minute (the first start of a JVM is slow), moving the clock [advanceMs] a turn for frames and the app's delays. */
    fun await(advanceMs: Long = 16, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            if (advanceMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advanceMs)) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("did not happen in time; shown: ${texts()} (${roots().size} windows)", done())
    }

    private var controller: ActivityController<MainActivity>? = null

    private fun intent(extras: Array<out Pair<String, String>>) =
        Intent(app, MainActivity::class.java).apply { extras.forEach { (k, v) -> putExtra(k, v) } }

    /** Starts MainActivity as SplashActivity hands on to it, with the push/widget extras given. */
    fun start(vararg extras: Pair<String, String>): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent(extras)).also { controller = it }.setup().get()

    /** Starts MainActivity and waits for Home to show the dash cam; the firmware notice the seeded dash cam brings is confirmed, as a user does. */
    fun startOnHome(): MainActivity {
        val main = start()
        await { main.viewModel.getMainState() != null && "My car" in texts() && "Firmware update" in texts() }
        await { "Firmware update" !in texts() || click("OK") && false }
        return main
    }

    /** A push or widget intent reaching the running MainActivity (onNewIntent). */
    fun newIntent(vararg extras: Pair<String, String>) {
        controller!!.newIntent(intent(extras))
    }

    /** The toasts the main view model shows, in order. */
    fun toasts(main: MainActivity): List<String> {
        val shown = mutableListOf<String>()
        main.lifecycleScope.launch { main.viewModel.toastState.collect { if (it is ToastState.Show) shown += it.message } }
        return shown
    }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.toList().filter { it.isAttachedToWindow }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(): List<SemanticsNode> = roots().flatMap(::composeRoots).map { it.semanticsOwner.unmergedRootSemanticsNode }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    /** Every text shown in any window. */
    fun texts(): List<String> = nodes().flatMap(::texts)

    private fun find(node: SemanticsNode, match: (List<String>) -> Boolean): SemanticsNode? =
        node.children.firstNotNullOfOrNull { find(it, match) }
            ?: node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && match(texts(it)) }

    /** Clicks the innermost clickable node whose texts [match]; false if none does. */
    fun click(match: (List<String>) -> Boolean): Boolean {
        val node = nodes().firstNotNullOfOrNull { find(it, match) } ?: return false
        return node.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    fun click(text: String): Boolean = click { text in it }

    /** Types [text] into the first text field shown. */
    fun type(text: String): Boolean {
        fun field(node: SemanticsNode): SemanticsNode? =
            node.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null } ?: node.children.firstNotNullOfOrNull(::field)
        val node = nodes().firstNotNullOfOrNull(::field) ?: return false
        return node.config.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) ?: false
    }
}

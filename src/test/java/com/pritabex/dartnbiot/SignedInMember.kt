package com.pritabex.dartnbiot

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.google.firebase.FirebaseApp
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.pritabex.dartnbiot.backend.BackendStandIn
import com.talrevia.mapsdk.AppPrefs
import org.robolectric.Shadows.shadowOf

/**
 * Helpers of the car, dash cam and product registration tests: the seeded member signed in with
 * DC-0001 selected (as MainActivityTest.signIn() does), typing into a Compose text field, and a
 * barcode handed to the scanner's decode callback the way zxing's BarcodeView hands it one.
 */
object SignedInMember {
    const val TOKEN = "token-M-100-1"

    fun signIn(app: Application, backend: BackendStandIn) {
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, TOKEN)
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /**
     * Runs the main looper (and its delayed tasks, for Compose frames) until [done] holds, for at most
     * 60 seconds (the shared machine is slow); on a timeout the failure names what the screen shows.
     */
    fun waitFor(activity: Activity?, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(10)
        }
        if (!done()) throw AssertionError("timed out; the screen shows: " + activity?.let { texts(it) })
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The Compose roots of the activity's window and of the dialogs it shows (the app's popups are Compose dialogs). */
    private fun allRoots(activity: Activity): List<ViewRootForTest> = roots(activity.window.decorView) +
        org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { d -> d.window?.decorView?.let { roots(it) }.orEmpty() }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.EditableText)?.text) +
            node.children.flatMap { texts(it) }

    /** What the screen and its open popups show. */
    fun texts(activity: Activity): List<String> = allRoots(activity).flatMap { texts(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** Clicks the first clickable node, on the screen or in an open popup, that shows [text]; false if none does. */
    fun tap(activity: Activity, text: String): Boolean {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(node)) node
            else node.children.firstNotNullOfOrNull { find(it) }
        val node = allRoots(activity).reversed().firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        val done = node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        return done
    }

    /** Types [text] into the [index]-th text field of the screen, as the keyboard would; false if there is none. */
    fun type(activity: Activity, index: Int, text: String): Boolean {
        fun fields(node: SemanticsNode): List<SemanticsNode> =
            listOfNotNull(node.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null }) + node.children.flatMap { fields(it) }
        val field = allRoots(activity).reversed().flatMap { fields(it.semanticsOwner.unmergedRootSemanticsNode) }.getOrNull(index)
        // Focused first, as a tap does, so the text goes in through the field's input session.
        field?.config?.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val done = field?.config?.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) ?: false
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        return done
    }

    /** Hands the scanner view a decoded [text] through its decode-result handler, as zxing's decoder thread does. */
    fun scan(view: DecoratedBarcodeView, text: String) {
        val field = BarcodeView::class.java.getDeclaredField("resultCallback").apply { isAccessible = true }
        val handler = field.get(view.barcodeView) as android.os.Handler.Callback
        val result = BarcodeResult(Result(text, null, null, BarcodeFormat.CODE_128), null)
        handler.handleMessage(android.os.Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result))
        shadowOf(Looper.getMainLooper()).idle()
    }
}

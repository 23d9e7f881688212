package com.pritabex.dartnbiot

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.backend.BackendStandIn
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AesCipher2
import java.io.File
import java.net.URLEncoder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): the backend stand-in on loopback, then SplashActivity as the launcher starts it.
 * It follows each activity the app starts (results go back to the one that asked), does what a new
 * user does where a screen waits for one (grants the permissions, agrees to the terms, signs in
 * through the member site's callback, leaves the tutorial), prints every screen reached with its
 * visible texts and saves a PNG of the last one as target/app-start.png. A launcher, not a test.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    private val stack = ArrayDeque<Pair<ActivityController<out Activity>, Intent>>()
    private val userSteps = mutableSetOf<String>()

    @Test
    fun start() {
        backend = BackendStandIn.startForApp()
        // as Firebase's start-up provider does in the merged manifest of a real build
        FirebaseApp.initializeApp(app)
        open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java))
        for (step in 0 until 40) {
            settle()
            val (controller, _) = stack.lastOrNull() ?: break
            val activity = controller.get()
            println("== ${activity.javaClass.simpleName}: ${texts(activity.window.decorView).joinToString(" | ")}")
            val next = shadowOf(activity).nextStartedActivityForResult
            when {
                next != null -> open(next.intent, next.requestCode)
                activity.isFinishing -> close()
                !actAsUser(controller) -> break
            }
        }
        stack.lastOrNull()?.first?.get()?.let { screenshot(it.window.decorView, File("target/app-start.png")) }
        backend.stop()
    }

    private var requestCodes = mutableMapOf<Activity, Int>()

    private fun open(intent: Intent, requestCode: Int = -1) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).setup()
        requestCodes[controller.get()] = requestCode
        stack.addLast(controller to intent)
    }

    /** The top activity has finished: its result goes to the one below, if that one asked for it. */
    private fun close() {
        val (done, intent) = stack.removeLast()
        val activity = done.get()
        val requestCode = requestCodes.remove(activity) ?: -1
        val below = stack.lastOrNull()?.first?.get() ?: return
        if (requestCode >= 0) {
            val shadow = shadowOf(activity)
            shadowOf(below).receiveResult(intent, shadow.resultCode, shadow.resultIntent)
        }
    }

    /** What a new user does on a screen that waits for one; false where there is nothing left to do. */
    private fun actAsUser(controller: ActivityController<out Activity>): Boolean {
        val activity = controller.get()
        val name = activity.javaClass.simpleName
        if (!userSteps.add(name)) return false
        println("   (user on $name)")
        when (name) {
            "PermissionAgreeActivity" -> {
                val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
                shadowOf(app).grantPermissions(*requested.orEmpty())
                click(activity, "OK")
            }
            "SnsLoginActivity" -> controller.newIntent(Intent(Intent.ACTION_VIEW, loginCallback()))
            "TutorialActivity" -> click(activity, "Skip")
            "TermsAgreeActivity" -> {
                click(activity, "Agree to all")
                settle()
                click(activity, "OK")
            }
            else -> return false
        }
        return true
    }

    /** The member site's callback for a member the stand-in does not know yet: every parameter but CALL_KIND encrypted with the client key. */
    private fun loginCallback(): Uri {
        fun enc(text: String) = URLEncoder.encode(AesCipher2.encrypt(backend.clientKey, text).replace("\n", ""), "UTF-8")
        return Uri.parse("twauthcntd://login?MEMBER_CD=${enc("M-200")}&MEMBER_ID=${enc("new.driver@example.com")}&SNS_KIND=${enc("KAKAO")}&CALL_KIND=login")
    }

    /** Lets the app's server calls and delays run out: the main looper for three seconds of wall time. */
    private fun settle() {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodeTexts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun semanticsTexts(node: SemanticsNode): List<String> = nodeTexts(node) + node.children.flatMap { semanticsTexts(it) }

    /** Clicks the first clickable node that shows [text] (itself or through its children). */
    private fun click(activity: Activity, text: String) {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && semanticsTexts(node).contains(text)) node
            else node.children.firstNotNullOfOrNull { find(it) }
        val node = composeRoots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
    }

    private fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }
}

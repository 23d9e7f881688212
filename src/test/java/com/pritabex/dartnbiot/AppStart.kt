package com.pritabex.dartnbiot

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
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
 * visible texts and saves a PNG of the last one as target/app-start-<seeded|new>.png; once for a member
 * the stand-in's seed knows, once for a new one. A launcher, not a test.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    private val stack = ArrayDeque<Pair<ActivityController<out Activity>, Intent>>()
    private val userSteps = mutableSetOf<String>()

    private lateinit var member: Triple<String, String, String>

    /** A member the stand-in's seed holds a dash cam for, signing in. */
    @Test
    fun seededMember() = start(Triple("M-100", "driver@example.com", "login"), "seeded")

    /** A new member, joining through the member site. */
    @Test
    fun newMember() = start(Triple("M-200", "new.driver@example.com", "join"), "new")

    private fun start(member: Triple<String, String, String>, name: String) {
        this.member = member
        backend = BackendStandIn.startForApp()
        // as Firebase's start-up provider does in the merged manifest of a real build
        FirebaseApp.initializeApp(app)
        open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java))
        for (step in 0 until 40) {
            settle()
            val (controller, _) = stack.lastOrNull() ?: break
            val activity = controller.get()
            println("== ${activity.javaClass.simpleName}: ${Screens.texts(activity).joinToString(" | ")}")
            val next = shadowOf(activity).nextStartedActivityForResult
            when {
                next != null -> open(next.intent, next.requestCode)
                activity.isFinishing -> close()
                !actAsUser(controller) -> break
            }
        }
        stack.lastOrNull()?.first?.get()?.let { screenshot(it.window.decorView, File("target/app-start-$name.png")) }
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
                Screens.click(activity, "OK")
            }
            "SnsLoginActivity" -> controller.newIntent(Intent(Intent.ACTION_VIEW, loginCallback()))
            "TutorialActivity" -> Screens.click(activity, "Skip")
            "TermsAgreeActivity" -> {
                Screens.click(activity, "Agree to all")
                settle()
                Screens.click(activity, "OK")
            }
            else -> return false
        }
        return true
    }

    /** The member site's callback for [member]: every parameter but CALL_KIND encrypted with the client key. */
    private fun loginCallback(): Uri {
        val (memberCd, memberId, callKind) = member
        fun enc(text: String) = URLEncoder.encode(AesCipher2.encrypt(backend.clientKey, text).replace("\n", ""), "UTF-8")
        return Uri.parse("twauthcntd://login?MEMBER_CD=${enc(memberCd)}&MEMBER_ID=${enc(memberId)}&SNS_KIND=${enc("KAKAO")}&CALL_KIND=$callKind")
    }

    /** Lets the app's server calls and delays run out: the main looper for three seconds of wall time. */
    private fun settle() {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }
}

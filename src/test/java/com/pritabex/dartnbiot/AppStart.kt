package com.pritabex.dartnbiot

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.firebase.FirebaseApp
import com.mitetix.nstation.adserver.AdServer
import com.pritabex.dartnbiot.backend.BackendStandIn
import com.pritabex.dartnbiot.presentation.login.SnsLoginActivity
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AesCipher2
import com.talrevia.mapsdk.SdkEntry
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
 * The start (README): the backend stand-in and the offerwall's ad-server stand-in on loopback, then SplashActivity as the launcher starts it.
 * It follows each activity the app starts (results go back to the one that asked), does what a
 * user does where a screen waits for one (grants the permissions, agrees to the terms, signs in or
 * joins through the member site's callback, leaves the tutorial), prints every screen reached with its
 * visible texts and saves a PNG of the last one as target/app-start-<seeded|new>.png; once for a member
 * the stand-in's seed knows, once for a new one. A launcher, not a test.
 * Run: mvn -B test -Dtest='AppStart*' -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppStartRun() {
    /** A member the stand-in's seed holds a dash cam for, signing in. */
    @Test
    fun seededMember() = start(Triple("M-100", "driver@example.com", "login"), "seeded")
}

/** The start for a new member, joining through the member site (a JVM of its own, as the app's singletons want). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartNewMember : AppStartRun() {
    @Test
    fun newMember() = start(Triple("M-200", "new.driver@example.com", "join"), "new")
}

abstract class AppStartRun {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    private lateinit var adServer: AdServer
    private val stack = ArrayDeque<Pair<ActivityController<out Activity>, Intent>>()
    private val userSteps = mutableSetOf<String>()

    private lateinit var member: Triple<String, String, String>

    protected fun start(member: Triple<String, String, String>, name: String) {
        this.member = member
        backend = BackendStandIn.startForApp()
        // the offerwall's ad-server stand-in beside it; the module asks the hosts of its own setting
        adServer = AdServer(File("stubs/adserver-campaigns.json").readText()).start()
        SdkEntry.savePreferredHosts(app, adServer.url, adServer.url)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperatorName("Carrier")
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
                // the sign-in callback, opened by the in-app login page: the login activity (singleTask) takes it
                next != null && next.intent.data?.scheme == "twauthcntd" ->
                    stack.last { it.first.get() is SnsLoginActivity }.first.newIntent(next.intent)
                // the member site in a browser tab: it answers with its sign-in callback
                next != null && next.intent.component == null -> {
                    println("   (member site: ${next.intent.data})")
                    controller.newIntent(Intent(Intent.ACTION_VIEW, loginCallback("login")))
                }
                next != null -> open(next.intent, next.requestCode)
                activity.isFinishing -> close()
                !actAsUser(controller) -> break
            }
        }
        stack.lastOrNull()?.first?.get()?.let { screenshot(it.window.decorView, File("target/app-start-$name.png")) }
        backend.stop()
        adServer.stop()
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
        val texts = Screens.texts(activity)
        if (!userSteps.add("$name $texts")) return false
        println("   (user on $name)")
        when (name) {
            "PermissionAgreeActivity" -> {
                val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
                shadowOf(app).grantPermissions(*requested.orEmpty())
                Screens.click(activity, "OK")
            }
            "SnsLoginActivity" -> if ("Agree to all" !in texts) controller.newIntent(Intent(Intent.ACTION_VIEW, loginCallback(member.third))) else {
                Screens.click(activity, "Agree to all")
                settle()
                Screens.click(activity, "OK")
            }
            "TutorialActivity" -> Screens.click(activity, "Skip")
            // the member site in the in-app page ends by sending the app its callback as an intent:// link
            "LoginWebViewActivity" -> siteRedirect(activity, "intent://login?${loginCallback("login").encodedQuery}#Intent;scheme=twauthcntd;end")
            "TermsAgreeActivity" -> {
                Screens.click(activity, "Agree to all")
                settle()
                Screens.click(activity, "OK")
            }
            else -> return false
        }
        return true
    }

    private fun siteRedirect(activity: Activity, url: String) {
        fun webView(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
        val page = webView(activity.window.decorView) ?: return
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, request)
    }

    /** The member site's callback for [member]: every parameter but CALL_KIND encrypted with the client key. */
    private fun loginCallback(callKind: String): Uri {
        val (memberCd, memberId) = member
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

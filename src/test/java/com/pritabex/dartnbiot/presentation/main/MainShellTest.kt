package com.pritabex.dartnbiot.presentation.main

import android.app.Activity
import android.content.Intent
import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxManageActivity
import com.pritabex.dartnbiot.presentation.webview.NoticeWebViewActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BottomNavMenu
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main shell of a signed-in member against the stand-in, each job a class and so a JVM of its own: J15 back, J20 app review, J21 links, J22 FMS approval from its push (approve, deny, terms not yet agreed), J23 referral code (registered, a second one refused). */

abstract class MainShell : StandInTest() {
    protected val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = MainWindows.signIn(backend.clientKey)

    protected fun startOnHome(): MainActivity = MainWindows.startOnHome()
}

/** J15 a second back within two seconds exits. */
@RunWith(RobolectricTestRunner::class)
class BackTwiceWithinTwoSecondsExitsTest : MainShell() {
    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = startOnHome()
        val toasts = MainWindows.toasts(main)
        main.onBackPressedDispatcher.onBackPressed()
        MainWindows.await { "Press back again to exit." in toasts }
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

/** J15 back on another tab goes to Home first. */
@RunWith(RobolectricTestRunner::class)
class BackOnAnotherTabGoesHomeFirstTest : MainShell() {
    @Test
    fun backOnAnotherTabGoesHomeFirst() {
        val main = startOnHome()
        assertTrue(MainWindows.click("Wallet"))
        MainWindows.await { main.selectedMenu == BottomNavMenu.MenuTabE }
        main.onBackPressedDispatcher.onBackPressed()
        MainWindows.await { main.selectedMenu == BottomNavMenu.MenuTabB }
        assertFalse(main.isFinishing)
    }
}

/** J20 a written (negative) app review is sent to app/review. */
@RunWith(RobolectricTestRunner::class)
class WrittenReviewIsSentToTheServerTest : MainShell() {
    @Test
    fun writtenReviewIsSentToTheServer() {
        val main = startOnHome()
        main.onEligible()
        MainWindows.await(advanceMs = 100) { MainWindows.click("Bad") }
        MainWindows.await { MainWindows.click { "Write a review" in it && it.size == 1 } }
        MainWindows.await { shadowOf(main).peekNextStartedActivity() != null }
        val write = shadowOf(main).nextStartedActivity
        assertEquals(AppReviewActivity::class.java.name, write.component?.className)
        shadowOf(main).receiveResult(write, Activity.RESULT_OK, Intent().putExtra("appReviewContent", "Live view is slow"))
        MainWindows.await { backend.reviews.isNotEmpty() }
        val review = backend.reviews.single()
        assertEquals("Live view is slow", review["content"]?.jsonPrimitive?.content)
        assertEquals("false", review["isPositive"]?.jsonPrimitive?.content)
        assertEquals("DC-0001", review["uuid"]?.jsonPrimitive?.content)
    }
}

/** J21 a pushed link opens the notice web view. */
@RunWith(RobolectricTestRunner::class)
class PushLinkOpensTheNoticeWebViewTest : MainShell() {
    @Test
    fun pushLinkOpensTheNoticeWebView() {
        val url = backend.url + "web/event/42"
        val main = MainWindows.start("action" to "com.pritabex.dartnbiot.ACTION_SHOW_LINK_URL", "linkUrl" to url)
        MainWindows.await { shadowOf(main).peekNextStartedActivity() != null }
        val page = shadowOf(main).nextStartedActivity
        assertEquals(NoticeWebViewActivity::class.java.name, page.component?.className)
        assertEquals(url, page.getStringExtra("webViewUrl"))
    }
}

/** The push asking to approve the fleet service's use: Home's popup, which showThirdPartyTermsIfNeeded raises for the terms holding the fleet (303) sub-term. */
private fun startOnTheFleetServicePush() = MainWindows.start("action" to "com.pritabex.dartbhiot.ACTION_APPROVE_FMS_USE")

/** J22 the fleet-service (FMS) approval popup approves its use (members/fms/approve). */
@RunWith(RobolectricTestRunner::class)
class FleetServiceUseIsApprovedTest : MainShell() {
    @Test
    fun fleetServiceUseIsApproved() {
        // the member agreed to the fleet service terms (T-13) earlier
        Windows.call("${backend.url}members/terms/agree", """{"termsList":[{"termsId":"T-13","termsYn":"Y"}]}""")
        startOnTheFleetServicePush()
        MainWindows.await { MainWindows.click("Approve") }
        MainWindows.await { backend.isFmsApproved() }
        assertEquals("C", backend.received.last { it.first == "POST members/fms/approve" }.second["type"]?.jsonPrimitive?.content)
        assertEquals("Y", AppPrefs.getString2(app, AppPrefs.approveChauffeurKey))
    }
}

/** J22 denying the fleet-service (FMS) popup closes it and approves nothing. */
@RunWith(RobolectricTestRunner::class)
class FleetServiceDenialApprovesNothingTest : MainShell() {
    @Test
    fun fleetServiceDenialApprovesNothing() {
        startOnTheFleetServicePush()
        MainWindows.await { MainWindows.click("Deny") }
        MainWindows.await { "Use the fleet service?" !in MainWindows.texts() }
        assertFalse(backend.received.any { it.first == "POST members/fms/approve" })
        assertFalse(backend.isFmsApproved())
    }
}

/** J22 with the fleet sub-term not yet agreed, the popup lists the terms to agree; approving there approves the fleet service. */
@RunWith(RobolectricTestRunner::class)
class FleetTermsAgreedInThePopupApproveTheServiceTest : MainShell() {
    @Test
    fun fleetTermsAgreedInThePopupApproveTheService() {
        startOnTheFleetServicePush()
        MainWindows.await { "Agree to the terms to use the fleet service." in MainWindows.texts() }
        MainWindows.click("Fleet service terms")
        MenuWindows.frames()
        assertTrue(MainWindows.click("Approve"))
        MainWindows.await { backend.isFmsApproved() }
        assertEquals("Y", AppPrefs.getString2(app, AppPrefs.approveChauffeurKey))
    }
}

/** J23 a referral code is registered (members/recommender). */
@RunWith(RobolectricTestRunner::class)
class ReferralCodeIsRegisteredTest : MainShell() {
    @Test
    fun referralCodeIsRegistered() {
        val main = startOnHome()
        // the popup registerRecommenderCode sends for a member whose identity is verified
        main.viewModel.sendEvent(PopupState.RecommenderCode(true))
        MainWindows.await { MainWindows.type("FRIEND-7") }
        MainWindows.await { MainWindows.click("OK") }
        MainWindows.await { backend.recommenderCodes["DC-0001"] != null }
        assertEquals("FRIEND-7", backend.recommenderCodes["DC-0001"])
    }
}

/** J23 a second referral code, refused with 6001, brings registerRecommenderCode's popup back with the referral terms. */
@RunWith(RobolectricTestRunner::class)
class SecondReferralCodeBringsThePopupBackTest : MainShell() {
    @Test
    fun secondReferralCodeBringsThePopupBack() {
        backend.recommenderCodes["DC-0001"] = "FRIEND-1"
        val main = startOnHome()
        main.viewModel.sendEvent(PopupState.RecommenderCode(true))
        MainWindows.await { MainWindows.type("FRIEND-7") }
        assertTrue(MainWindows.click("OK"))
        MainWindows.await { "Optional Referral code terms" in MainWindows.texts() }
        assertEquals("FRIEND-1", backend.recommenderCodes["DC-0001"])
    }
}

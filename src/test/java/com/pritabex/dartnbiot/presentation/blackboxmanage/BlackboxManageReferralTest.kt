package com.pritabex.dartnbiot.presentation.blackboxmanage

import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.pritabex.dartnbiot.SignedInMember
import com.pritabex.dartnbiot.presentation.certification.CertificationActivity
import com.talrevia.mapsdk.Lg
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The referral popup of blackbox management (J23 after a registration there), in a class of its own:
 * a second BlackboxManageActivity in one test JVM does not draw its list.
 */
@RunWith(RobolectricTestRunner::class)
class BlackboxManageReferralTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** A member not yet verified takes "Verify identity" on the referral popup: the certification opens with the typed code. */
    @Test
    fun referralPopupOfAnUnverifiedMemberOpensTheCertificationWithItsCode() {
        SignedInMember.signIn(app, backend)
        val activity = Robolectric.buildActivity(BlackboxManageActivity::class.java).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).any { "My car" in it } }
        ViewModelProvider(activity)[Lg::class.java].setPopupState(PopupState.RecommenderCode(isIdentityVerified = false))
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("Verify identity") }
        assertTrue(SignedInMember.type(activity, 0, "FRIEND1"))
        assertTrue(SignedInMember.tap(activity, "Verify identity"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CertificationActivity::class.java.name, started?.component?.className)
        assertEquals("FRIEND1", started.getStringExtra("recommenderCode"))
    }
}

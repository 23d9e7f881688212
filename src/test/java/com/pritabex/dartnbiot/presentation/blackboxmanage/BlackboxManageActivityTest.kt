/*
 * Signs a member in through SignedInMember before each test, starts BlackboxManageActivity and
 * waits until "My car" is on screen. Rename and delete are reached by setting the popup state on
 * the screen's Lg view model, after which the test types and taps in the popup as a user would and
 * waits for the texts or Y() to change. Leaving with back must return RESULT_OK and the dongleList
 * extra.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.pritabex.dartnbiot.SignedInMember
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.DongleInfoData
import com.talrevia.mapsdk.Lg
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dash cam list of blackbox management (J44): the list, rename, delete, the list handed back. */
@RunWith(RobolectricTestRunner::class)
class BlackboxManageActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    private fun start(): BlackboxManageActivity {
        val activity = Robolectric.buildActivity(BlackboxManageActivity::class.java).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).any { "My car" in it } }
        return activity
    }

    /**
     * Going through the activity's ViewModelProvider returns the same Lg instance the screen uses,
     * so popup states set here reach its UI.
     */
    private fun viewModel(activity: BlackboxManageActivity) = ViewModelProvider(activity)[Lg::class.java]

    /**
     * first throws if no entry of Y() has uuid DC-0001, so this is only valid before the delete.
     */
    private fun dongle(activity: BlackboxManageActivity): DongleInfoData = viewModel(activity).Y()!!.first { it.uuid == "DC-0001" }

    @Test
    fun listRenameAndDeleteThenBackHandsTheListOn() {
        val activity = start()
        println("J44 texts: " + SignedInMember.texts(activity))
        // The settings sheet's rename entry.
        viewModel(activity).setPopupState(PopupState.BlackboxRename(dongle(activity)))
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("Change") }
        assertTrue(SignedInMember.type(activity, 0, "Family car"))
        assertTrue(SignedInMember.tap(activity, "Change"))
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).any { "Family car" in it } }
        // The settings sheet's delete entry.
        viewModel(activity).setPopupState(PopupState.BlackboxRemove(dongle(activity)))
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("Yes") }
        assertTrue(SignedInMember.tap(activity, "Yes"))
        SignedInMember.waitFor(activity) { viewModel(activity).Y()?.none { it.uuid == "DC-0001" } == true }
        // Once DC-0001 is deleted the stored current uuid is cleared; a missing value reads as
        // empty too.
        assertEquals("", AppPrefs.getString2(app, AppPrefs.uuidKey).orEmpty())
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The list handed back after the delete is empty.
        assertEquals(emptyList<Any>(), shadowOf(activity).resultIntent.getSerializableExtra("dongleList"))
    }
}

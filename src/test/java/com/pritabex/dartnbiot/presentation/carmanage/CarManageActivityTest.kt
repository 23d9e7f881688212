/*
 * Checks that the car management screen reads the signed-in member's car from the backend, lists
 * its consumables, opens the consumable editor with the car as an extra, and hands the car back on
 * back. The seed in @Before has to be saved before start() builds the activity, because the screen
 * only shows what it reads. Every wait goes through SignedInMember.waitFor, which blocks until its
 * condition holds.
 */
package com.pritabex.dartnbiot.presentation.carmanage

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import com.pritabex.dartnbiot.SignedInMember
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableEditActivity
import com.talrevia.mapsdk.CarPartInfo
import com.talrevia.mapsdk.ConsumableEditViewModel
import com.talrevia.mapsdk.ConsumableInfo
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Car management (J42 the car and its consumables from app/carpart, J47c the car handed back to the caller). */
@RunWith(RobolectricTestRunner::class)
class CarManageActivityTest : StandInTest() {
    @Before
    fun signInWithACar() {
        SignedInMember.signIn(RuntimeEnvironment.getApplication(), backend)
        val oil = ConsumableInfo(0, "ENGINE_OIL", "DIST", 0L, 10000L, 5000L, "20240101")
        // The saved car supplies the 12000 mileage and the single ENGINE_OIL consumable. The test
        // expects both later, in the editor's extra and in the result.
        val saved = ConsumableEditViewModel().requestSetCarInfo("DC-0001", CarPartInfo(mileage = 12000L, oilType = "1"), listOf(oil)) {}
        // Waiting on isCompleted means the write has finished before any activity reads the car.
        SignedInMember.waitFor(null) { saved.isCompleted }
    }

    private fun start() = Robolectric.buildActivity(CarManageActivity::class.java).setup().get()

    @Test
    fun overviewShowsTheCarAndItsConsumablesOpensTheEditorAndBackHandsTheCarOn() {
        val activity = start()
        // The list fills in after setup, so the test waits for the consumable's name before it
        // checks the other texts.
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).any { "ENGINE_OIL" in it } }
        assertTrue(SignedInMember.texts(activity).any { "My car" in it })
        assertTrue(SignedInMember.tap(activity, "ENGINE_OIL"))
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(ConsumableEditActivity::class.java.name, edit.component?.className)
        assertEquals(12000L, (edit.getSerializableExtra("carPartInfo") as CarPartInfo).mileage)

        // J47c: back hands the car it read to the caller
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val car = shadowOf(activity).resultIntent.getSerializableExtra("carPartInfo") as CarPartInfo
        assertEquals(listOf("ENGINE_OIL"), car.consumableList.map { it.name })
        // The seed never set a nickname, so "My car" shows that the result carries the car as read
        // back, not the object that was saved.
        assertEquals("My car", car.nickname)
    }
}

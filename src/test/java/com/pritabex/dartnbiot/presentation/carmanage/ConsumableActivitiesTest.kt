/*
 * Tests two consumable screens that save through app/carpart/modify. The history screen records a
 * replacement at the car's current mileage and returns the updated car. The editor, opened on its
 * add page, appends the consumables picked there. Both activities get the car and the consumable
 * list as serializable extras built from the shared oil and car fields. savedConsumables() then
 * reads the car back from the backend to check what was stored.
 */
package com.pritabex.dartnbiot.presentation.carmanage

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.pritabex.dartnbiot.SignedInMember
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableEditActivity
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableHisActivity
import com.talrevia.mapsdk.CarManageViewModel
import com.talrevia.mapsdk.CarPartInfo
import com.talrevia.mapsdk.ConsumableInfo
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A consumable's new record (J43, ConsumableHisActivity) and consumables added (J44c, ConsumableEditActivity), saved through app/carpart/modify. */
@RunWith(RobolectricTestRunner::class)
class ConsumableActivitiesTest : StandInTest() {
    private val oil = ConsumableInfo(0, "ENGINE_OIL", "DIST", 0L, 10000L, 5000L, "2024.01.01")
    /**
     * Mileage 12000 is the value the new record should take as exDist, replacing the oil's 0.
     */
    private val car = CarPartInfo(mileage = 12000L, oilType = "1", consumableList = listOf(oil))

    @Before
    fun signIn() = SignedInMember.signIn(RuntimeEnvironment.getApplication(), backend)

    /**
     * Builds its own CarManageViewModel and waits, with no activity, until the read completes. The
     * !! requires the signed-in member to have a car.
     */
    private fun savedConsumables(): List<ConsumableInfo> {
        val manage = CarManageViewModel()
        val read = manage.requestCarPartInfo("DC-0001")
        SignedInMember.waitFor(null) { read.isCompleted }
        return manage.getCarPartInfo()!!.consumableList
    }

    @Test
    fun newReplacementRecordAtTodaysMileageIsSavedAndHandedBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsumableHisActivity::class.java)
            .putExtra("carPartInfo", car).putExtra("consumableList", arrayListOf(oil)).putExtra("typeCon", oil)
        val activity = Robolectric.buildActivity(ConsumableHisActivity::class.java, intent).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).isNotEmpty() }
        println("J43 texts: " + SignedInMember.texts(activity))
        // tap returns false when the label is not shown, so || tries the second confirm label when
        // the first is absent.
        assertTrue(SignedInMember.tap(activity, "Save the changes?") || SignedInMember.tap(activity, "Add it?"))
        SignedInMember.waitFor(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val handedBack = shadowOf(activity).resultIntent.getSerializableExtra("carPartInfo") as CarPartInfo
        // The only consumable now has exDist 12000, the car's mileage, in the returned extra and
        // in the backend below.
        assertEquals(12000L, handedBack.consumableList.single().exDist)
        assertEquals(12000L, savedConsumables().single().exDist)
    }

    @Test
    fun consumablesPickedFromTheFuelTypesListAreAdded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsumableEditActivity::class.java)
            .putExtra("consumableList", arrayListOf(oil)).putExtra("carPartInfo", car)
            .putExtra("startDestination", Screen.ConsumableAdd.route)
        val activity = Robolectric.buildActivity(ConsumableEditActivity::class.java, intent).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).isNotEmpty() }
        println("J44c texts: " + SignedInMember.texts(activity))
        // The oil is already on the car, so it must not be offered again in the add list.
        assertTrue("ENGINE_OIL" !in SignedInMember.texts(activity))
        assertTrue(SignedInMember.tap(activity, "OIL_FILTER"))
        assertTrue(SignedInMember.tap(activity, "Add"))
        SignedInMember.waitFor(activity) { activity.isFinishing }
        // This order shows the pick was appended after the existing oil, not swapped in for it.
        assertEquals(listOf("ENGINE_OIL", "OIL_FILTER"), savedConsumables().map { it.name })
    }
}

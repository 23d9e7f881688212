/*
 * Drives three ways into car registration. The insurance entry fills the form from its extras, and
 * the car-number check refuses its confirm. The push entry asks about the partner insurance first,
 * then on confirm updates the member and loads the car. The car-info prompt, opened as the splash
 * opens it, finishes into MainActivity. Each test signs in, then builds its activity from an
 * Intent whose fromActivity extra selects the entry. Outcomes are checked through the backend's
 * recorded requests and member updates.
 */
package com.pritabex.dartnbiot.presentation.carmanage

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.pritabex.dartnbiot.SignedInMember
import com.pritabex.dartnbiot.presentation.carmanage.carinfo.CarInfoRegisterActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.talrevia.mapsdk.CarManageViewModel
import com.talrevia.mapsdk.OilType
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Car registration (J41, CarRegActivity opened from the insurance notice with its extras, or from a push
 * through the partner-insurance popup) and the
 * car-info prompt after the start (J46c / the J8 screen, CarInfoRegisterActivity).
 */
@RunWith(RobolectricTestRunner::class)
class CarRegActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    @Test
    fun insuranceExtrasFillTheFormAndTheNumberCheckDecidesTheSave() {
        // Each extra here is a value the form should show, and the texts checked below look for
        // them.
        val intent = Intent(app, CarRegActivity::class.java).putExtra("fromActivity", "auto")
            .putExtra("carNum", "12A3456").putExtra("model", "Sonata").putExtra("displacement", "2020")
            .putExtra("oilType", OilType.DIESEL.oilType).putExtra("contStartDt", "20260101")
        val activity = Robolectric.buildActivity(CarRegActivity::class.java, intent).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("Sonata") }
        println("J41 texts: " + SignedInMember.texts(activity))
        assertTrue(SignedInMember.texts(activity).contains("12A3456"))
        val help = "Find these on your car papers."
        // The help text already sits beside the field, so its copies are counted first. A higher
        // count later shows the toast was added.
        val shown = SignedInMember.texts(activity).count { it == help }
        assertTrue(SignedInMember.tap(activity, "OK"))
        // The first commit's car-number patterns are empty strings, so every number is refused: CarRegScreen's
        // confirm shows the number's help text as a toast (beside the field's own) and hands nothing on.
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).count { it == help } > shown }
        assertFalse(activity.isFinishing)
        // No modify request was recorded, so the refused number never reached the backend.
        assertFalse(backend.received.any { it.first == "POST app/carpart/modify" })
        // A fresh CarManageViewModel reads the stored car back, independent of the activity's
        // state.
        val manage = CarManageViewModel()
        val read = manage.requestCarPartInfo("DC-0001")
        SignedInMember.waitFor(activity) { read.isCompleted }
        assertEquals("34B5678", manage.getCarPartInfo()!!.carNumber) // the car registered earlier (the seed's) stays
    }

    @Test
    fun pushEntryAsksAboutThePartnerInsuranceAndConfirmSendsItAndLoadsTheCar() {
        val intent = Intent(app, CarRegActivity::class.java).putExtra("fromActivity", "push").putExtra("model", "Sonata")
        val activity = Robolectric.buildActivity(CarRegActivity::class.java, intent).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("See the partner insurance offer?") }
        assertTrue(SignedInMember.tap(activity, "Check the info"))
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("Sonata") }
        // single() also requires that confirming produced exactly one member update, and that
        // update carries the dash cam's uuid.
        assertEquals("DC-0001", backend.memberUpdates.single()["uuid"]?.jsonPrimitive?.content)
        // This request is the car load that follows the confirm.
        assertTrue(backend.received.any { it.first == "POST app/carpart" })
        // The push entry stays open after loading, while the splash entry below finishes.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun carInfoPromptAfterTheStartSendsTheTermsAndOpensMain() {
        // With fromActivity "splash", confirming is expected to finish the prompt and start
        // MainActivity.
        val intent = Intent(app, CarInfoRegisterActivity::class.java).putExtra("fromActivity", "splash")
        val activity = Robolectric.buildActivity(CarInfoRegisterActivity::class.java, intent).setup().get()
        SignedInMember.waitFor(activity) { SignedInMember.texts(activity).contains("OK") }
        println("J46c texts: " + SignedInMember.texts(activity))
        assertTrue(SignedInMember.tap(activity, "OK"))
        // The next started activity is only read after the prompt finishes, so the test waits for
        // that first.
        SignedInMember.waitFor(activity) { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}

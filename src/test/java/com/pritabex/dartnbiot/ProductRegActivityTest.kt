/*
 * Tests the product code entry screen, with the member signed in before each test. Typing a code
 * and submitting must finish the screen with RESULT_OK and the code in "prdcd". Choosing store
 * registration must start ProductRegStoreActivity for a result. That result is delivered through
 * the activity result registry without running the store screen, and its "prdcd" and "qr" extras
 * must be handed straight back by this screen.
 */
package com.pritabex.dartnbiot

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Product code entry (J65): the code typed in, or the store registration's code and QR, handed back as "prdcd"/"qr". */
@RunWith(RobolectricTestRunner::class)
class ProductRegActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = SignedInMember.signIn(app, backend)

    private fun start() = Robolectric.buildActivity(ProductRegActivity::class.java, Intent(app, ProductRegActivity::class.java)).setup().get()

    @Test
    fun typedProductCodeIsHandedBack() {
        val activity = start()
        // Switches to the code-entry tab before typing, as a user would; the field is filled while
        // that tab is shown.
        activity.findViewById<android.view.View>(R.id.tv_tab_auth_num).performClick()
        activity.findViewById<EditText>(R.id.et_auth_num).setText("PRD-0001")
        activity.findViewById<android.view.View>(R.id.btn_submit).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("PRD-0001", shadowOf(activity).resultIntent.getStringExtra("prdcd"))
    }

    @Test
    fun storeRegistrationResultIsPassedOn() {
        val activity = start()
        activity.findViewById<android.view.View>(R.id.tv_store_search_barcode).performClick()
        // Robolectric records the intent and request code that the activity result launcher used.
        // The request code is what the registry needs to route a result back to that launcher's
        // callback.
        val store = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ProductRegStoreActivity::class.java.name, store.intent.component?.className)
        // Hands the store screen's answer to the callback as if ProductRegStoreActivity had
        // finished. The extras mirror what that screen returns.
        activity.activityResultRegistry.dispatchResult(store.requestCode, Activity.RESULT_OK,
            Intent().putExtra("prdcd", "PRD-0002").putExtra("qr", "Shop / 12 / A"))
        // No further user step comes between: the received result alone finishes this screen, with
        // both extras copied into its own result.
        assertTrue(activity.isFinishing)
        assertEquals("PRD-0002", shadowOf(activity).resultIntent.getStringExtra("prdcd"))
        assertEquals("Shop / 12 / A", shadowOf(activity).resultIntent.getStringExtra("qr"))
    }
}

package com.pritabex.dartnbiot.presentation.connected.sos

import com.pritabex.dartnbiot.MenuWindows
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.SignedInMember
import com.pritabex.dartnbiot.Windows
import com.talrevia.mapsdk.AesCipher2
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SOS contacts screen (J46 load, J47 add, J48 number, J49 rename, J50 delete, J51 own number) against the stand-in;
 * J47, J48 and J51 end at the number check: the first commit's phone pattern is an empty string. */
@RunWith(RobolectricTestRunner::class)
class SosActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        SignedInMember.signIn(app, backend)
        Windows.call("${backend.url}members/sosmember/modify", """{"uuid":"DC-0001","members":[{"ctn":"01011112222","nickname":"Mom"}]}""")
        Windows.call("${backend.url}members/senderNum/modify", """{"type":"U","senderNumber":"${AesCipher2.encrypt(backend.clientKey, "01055556666").trim()}"}""")
    }

    private var controller: ActivityController<SosActivity>? = null

    /**
     * Closes the screen and runs what the main looper still holds: Robolectric empties the looper between tests, and a
     * Compose dispatch left in it never runs, so no composition of a later test in this JVM would recompose.
     */
    @After
    fun closeScreen() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /** Opened as the Connected tab's SOS card opens it (no extras), showing what the server holds. */
    private fun open() {
        controller = Robolectric.buildActivity(SosActivity::class.java).setup()
        await { "Mom" in Windows.texts() }
    }

    /** Runs the app's frames until [done] holds; a failure names what is shown and what the stand-in received. */
    private fun await(done: () -> Boolean) = MenuWindows.await({ "; sent: " + backend.received.map { it.first } }, done)

    @Test
    fun senderNumberAndContactsAreShownDecrypted() {
        open()
        assertTrue(Windows.texts().containsAll(listOf("Mom", "010-1111-2222", "010-5555-6666")))
    }

    /** The contact list the app last sent (members/sosmember/modify replaces the whole list), as "nickname ctn". */
    private fun stored(): List<String> =
        backend.received.last { it.first.endsWith("members/sosmember/modify") }.second.getValue("members").jsonArray
            .map { m -> listOf("nickname", "ctn").joinToString(" ") { m.jsonObject.getValue(it).jsonPrimitive.content } }

    /** Types [value] into the top window's field and confirms with [button]. */
    private fun enter(value: String, button: String) {
        await { Windows.type(0, value) }
        assertTrue(Windows.click(button))
    }

    /** The contact's settings button, then [choice] in its sheet. */
    private fun choose(choice: String) {
        assertTrue(Windows.clickAfter("Mom"))
        await { choice in Windows.texts() }
        assertTrue(Windows.click(choice))
    }

    /** What the app sent to members/sosmember/modify (the test's own seed call is the first). */
    private fun listsSent() = backend.received.count { it.first.endsWith("members/sosmember/modify") } - 1

    @Test
    fun newContactIsCheckedBeforeItIsSent() {
        open()
        assertTrue(Windows.click(app.getString(R.string.new_regi_sos)))
        await { Windows.type(0, "Dad") }
        assertTrue(Windows.click(app.getString(R.string.enrollment)))
        await { app.getString(R.string.regi_sos_blank) in Windows.texts() }
        // The first commit's phone-number pattern (String.i, here matchesPattern) is an empty string: every number is refused.
        assertTrue(Windows.type(1, "010-3333-4444"))
        assertTrue(Windows.click(app.getString(R.string.enrollment)))
        await { app.getString(R.string.regi_sos_valid_false) in Windows.texts() }
        assertEquals(0, listsSent())
    }

    @Test
    fun changedNumberIsCheckedBeforeItIsSent() {
        open()
        choose(app.getString(R.string.sos_phone_number_change))
        enter("010-9999-8888", app.getString(R.string.change))
        await { app.getString(R.string.regi_sos_valid_false) in Windows.texts() }
        assertEquals(0, listsSent())
    }

    @Test
    fun contactIsRenamed() {
        open()
        choose(app.getString(R.string.change_nickname))
        enter("Mother", app.getString(R.string.change))
        await { stored() == listOf("Mother 01011112222") }
    }

    @Test
    fun contactIsDeletedAfterConfirming() {
        open()
        choose(app.getString(R.string.conre_delete))
        await { app.getString(R.string.dialog_sos_remove) in Windows.texts() }
        assertTrue(Windows.click(app.getString(R.string.yes)))
        await { stored().isEmpty() }
    }

    @Test
    fun ownNumberIsCheckedBeforeItIsSent() {
        open()
        assertTrue(Windows.clickAfter(app.getString(R.string.user_phone_number)))
        enter("01077778888", app.getString(R.string.confirm))
        await { app.getString(R.string.regi_sos_valid_false) in Windows.texts() }
        // Only the screen's READ on opening.
        assertEquals(listOf("R"), backend.received.filter { it.first.endsWith("members/senderNum/modify") }.drop(1).map { it.second.getValue("type").jsonPrimitive.content })
    }
}

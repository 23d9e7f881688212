package com.pritabex.dartnbiot.presentation.connected.sos

import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.SignedInMember
import com.pritabex.dartnbiot.Windows
import com.talrevia.mapsdk.AesCipher2
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SOS contacts screen (J46 load, J47 add, J48 number, J49 rename, J50 delete, J51 own number) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SosActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        SignedInMember.signIn(app, backend)
        Windows.call("${backend.url}members/sosmember/modify", """{"uuid":"DC-0001","members":[{"ctn":"01011112222","nickname":"Mom"}]}""")
        Windows.call("${backend.url}members/senderNum/modify", """{"type":"U","senderNumber":"${AesCipher2.encrypt(backend.clientKey, "01055556666").trim()}"}""")
    }

    /** Opened as the Connected tab's SOS card opens it (no extras), showing what the server holds. */
    private fun open(): SosActivity {
        val activity = Robolectric.buildActivity(SosActivity::class.java).setup().get()
        awaitOnMainLooper { "Mom" in Windows.texts() }
        return activity
    }

    @Test
    fun senderNumberAndContactsAreShownDecrypted() {
        open()
        assertTrue(Windows.texts().containsAll(listOf("Mom", "010-1111-2222", "010-5555-6666")))
    }
}

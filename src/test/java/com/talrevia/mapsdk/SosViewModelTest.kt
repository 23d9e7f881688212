package com.talrevia.mapsdk

import android.os.Looper
import com.pritabex.dartnbiot.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SOS contacts and sender number (J46–J51), through SosViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SosViewModelTest {
    private lateinit var backend: BackendStandIn
    private val uuid = "dashcam-1"

    @Before
    fun startBackend() {
        backend = BackendStandIn.startForApp()
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(BaseApiClient.BASE_URL_PROPERTY)
    }

    /** Runs the main looper until the view model's request has hidden its progress again. */
    private fun SosViewModel.awaitRequest() {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        } while (progressState.value != ProgressState.Hidden && System.currentTimeMillis() < deadline)
        assertEquals("request did not finish", ProgressState.Hidden, progressState.value)
    }

    /** A fresh view model that loaded the sender number and contacts from the server (J46). */
    private fun loaded(): SosViewModel = SosViewModel().also { vm ->
        vm.requestSenderNumber(uuid, backend.clientKey) { throw AssertionError("load failed") }
        vm.awaitRequest()
    }

    private fun withContacts(vararg contacts: SosInfo): SosViewModel {
        val vm = loaded()
        for (contact in contacts) {
            var added = false
            vm.addSos(uuid, contact.nickname, contact.ctn) { added = true }
            vm.awaitRequest()
            assertTrue(added)
        }
        return vm
    }

    @Test
    fun addedContactsAreLoadedBackDecrypted() {
        withContacts(SosInfo("01011112222", "Mom"), SosInfo("01033334444", "Dad"))
        assertEquals(listOf(SosInfo("01011112222", "Mom"), SosInfo("01033334444", "Dad")), loaded().sosList)
    }

    @Test
    fun senderNumberIsStoredEncryptedAndLoadedBack() {
        val vm = loaded()
        assertEquals("", vm.senderNumber)
        vm.requestSetSenderNumber("01055556666", backend.clientKey)
        vm.awaitRequest()
        assertEquals("01055556666", vm.senderNumber)
        assertEquals("01055556666", loaded().senderNumber)
    }

    @Test
    fun changedNumberIsKeptByTheServer() {
        val vm = withContacts(SosInfo("01011112222", "Mom"), SosInfo("01033334444", "Dad"))
        vm.modifySosCtn(uuid, SosInfo("01011112222", "Mom"), "01099998888")
        vm.awaitRequest()
        assertEquals(listOf(SosInfo("01099998888", "Mom"), SosInfo("01033334444", "Dad")), loaded().sosList)
    }

    @Test
    fun renamedContactIsKeptByTheServer() {
        val vm = withContacts(SosInfo("01011112222", "Mom"))
        vm.modifySosNickname(uuid, SosInfo("01011112222", "Mom"), "Mother")
        vm.awaitRequest()
        assertEquals(listOf(SosInfo("01011112222", "Mother")), loaded().sosList)
    }

    @Test
    fun removedContactLeavesTheList() {
        val vm = withContacts(SosInfo("01011112222", "Mom"), SosInfo("01033334444", "Dad"))
        vm.deleteSos(uuid, SosInfo("01011112222", "Mom"))
        vm.awaitRequest()
        assertEquals(listOf(SosInfo("01033334444", "Dad")), loaded().sosList)
    }
}

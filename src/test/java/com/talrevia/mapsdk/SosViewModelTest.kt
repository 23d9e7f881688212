package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SOS contacts and sender number (J46–J51), through SosViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SosViewModelTest : StandInTest() {
    private val uuid = "dashcam-1"

    /** A fresh view model that loaded the sender number and contacts from the server (J46). */
    private fun loaded(): SosViewModel = SosViewModel().also { vm ->
        vm.requestSenderNumber(uuid, backend.clientKey) { throw AssertionError("load failed") }
        // Waits for the load. A failed load throws from its callback, so it never leaves empty
        // lists for a later assertion to misread.
        vm.awaitRequest()
    }

    private fun withContacts(vararg contacts: SosInfo): SosViewModel {
        val vm = loaded()
        for (contact in contacts) {
            var added = false
            // SosInfo takes the number first, while addSos takes the nickname first, so the
            // arguments are swapped here.
            vm.addSos(uuid, contact.nickname, contact.ctn) { added = true }
            vm.awaitRequest()
            // Each contact is confirmed before the next is sent, so the contacts reach the server
            // one at a time and in the order given.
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
        // A new view model loads the number from the server, proving that the setter stored it
        // there.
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

/*
 * Checks the member login from the member site's callback URI. The URI is parsed with the client
 * key, the login is sent with the agreed terms, and then the push token is registered and configs
 * are fetched. Configs need login.uuid, so that step comes after the login. Events from eventFlow
 * are gathered on an unconfined scope that stopCollectors cancels after each test, and an empty
 * list at the end means no server error was raised.
 */
package com.talrevia.mapsdk

import android.net.Uri
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The member login (J10) and the terms agreed with it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SnsLoginViewModelTest : StandInTest() {
    private val events = mutableListOf<LoginState2>()
    private val collectors = CoroutineScope(Dispatchers.Unconfined)

    @After
    fun stopCollectors() {
        collectors.cancel()
    }

    /** The member site's callback: every parameter but CALL_KIND encrypted with the client key. */
    private fun callback(key: String, memberCd: String, memberId: String, snsKind: String, callKind: String): Uri {
        // Each value is encrypted with AesCipher2, its line breaks are removed, and it is then
        // URL-encoded so the cipher text survives as a query parameter.
        fun enc(text: String) = URLEncoder.encode(AesCipher2.encrypt(key, text).replace("\n", ""), "UTF-8")
        return Uri.parse("twauthcntd://login?MEMBER_CD=${enc(memberCd)}&MEMBER_ID=${enc(memberId)}&SNS_KIND=${enc(snsKind)}&CALL_KIND=$callKind")
    }

    @Test
    fun callbackLogsInRegistersPushAndFetchesConfigs() {
        val vm = SnsLoginViewModel().also { vm -> collectors.launch { vm.eventFlow.collect { events += it } } }
        val info = UnitedLoginInfo.parseUri(callback(backend.clientKey, "M-100", "driver@example.com", "KAKAO", "login"), backend.clientKey)
        assertEquals(UnitedLoginInfo("M-100", "driver@example.com", UnitedMemberType.KAKAO, false), info)

        // the join screen's checks go with the login
        vm.selectedTerms = mapOf("T-02" to true, "T-01" to true)
        var login: MemberLoginInfo? = null
        vm.requestLogin(info) { login = it }
        awaitOnMainLooper { login != null }
        assertEquals(backend.clientKey, login!!.clientKey)
        assertTrue(login!!.authTokenNbiot.isNotEmpty() && login!!.authTokenCatM1.isNotEmpty())
        assertTrue("T-03 is still to be answered", login!!.isRequiredNewTerms)
        val sent = backend.logins.single().toString()
        assertTrue(sent, sent.contains("\"memberId\":\"driver@example.com\"") && sent.contains("[{\"termsId\":\"T-01\",\"termsYn\":\"Y\"},{\"termsId\":\"T-02\""))

        var registered = false
        val push = vm.requestAppPushToken("push-token-1", "android-id-1") { registered = true }
        awaitOnMainLooper { push.isCompleted }
        assertTrue(registered)
        assertEquals("push-token-1", backend.pushTokens.single()["token"].toString().trim('"'))

        var settings: SettingsInfo? = null
        val configs = vm.requestGetConfigs(login!!.uuid) { settings = it }
        awaitOnMainLooper { configs.isCompleted }
        assertNotNull(settings)
        assertEquals(emptyList<LoginState2>(), events)
    }

    @Test
    fun callbackWithAnotherKeyOrUnknownKindIsNoLogin() {
        // A callback encrypted with a different key still parses, but it yields no credentials.
        val other = UnitedLoginInfo.parseUri(callback("another-key-0000", "M-100", "driver@example.com", "KAKAO", "login"), backend.clientKey)
        assertFalse(other.hasCredentials)

        val join = UnitedLoginInfo.parseUri(callback(backend.clientKey, "M-100", "driver@example.com", "LINE", "join"), backend.clientKey)
        assertTrue(join.isJoin)
        // The SNS kind LINE maps to GENERAL, and CALL_KIND join sets isJoin.
        assertEquals(UnitedMemberType.GENERAL, join.memberType)
    }

    @Test
    fun loginTheServerRefusesIsAServerErrorWithProgressCleared() {
        val vm = SnsLoginViewModel().also { vm -> collectors.launch { vm.eventFlow.collect { events += it } } }
        // An empty member code and id get a refusal from the backend. The callback throws if it is
        // ever reached, so a wrongly reported success does not pass silently.
        val job = vm.requestLogin(UnitedLoginInfo("", "", UnitedMemberType.GENERAL, false)) { throw AssertionError("no login expected") }
        awaitOnMainLooper { job.isCompleted }
        assertEquals(listOf<LoginState2>(LoginState2.ServerError(LabelText.Text("no member"))), events)
        assertEquals(ProgressState.Hidden, vm.progressState.value)
    }
}

/*
 * Calls the API client classes directly against the backend, inside runBlocking. Successful calls
 * are unwrapped with data and checked for code "0000" and the stored result. Server-side errors
 * come back as successes carrying another code and message, while HTTP errors and connection
 * failures come back as ApiFailure variants. Several tests write through one call and read through
 * another, so they also check what the backend keeps between calls.
 */
package com.talrevia.mapsdk

import android.preference.PreferenceManager
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's API clients against the backend stand-in: result codes, stored data and failure mapping. */
@RunWith(RobolectricTestRunner::class)
class ApiClientsTest : StandInTest() {
    /**
     * The cast throws on any failure variant, so a failed call fails the test at once.
     */
    private fun <T> ApiResponse<T>.data(): T = (this as ApiResponse.ApiResultSuccess<T>).data

    @Test
    fun sosContactsAreSavedAndListedWithSuccessCode() = runBlocking {
        val client = ConnectedClient()
        val saved = client.queryDevice(SosMemberModifyRequest("DC-0001", listOf(SosMemberModifyRequest.Member("01011112222", "Mom"))))
        assertEquals("0000", saved.data().code)

        val listed = client.queryRoute(SosMemberRequest("DC-0001")).data()
        assertEquals("0000", listed.code)
        // sent plain, answered encrypted with the client key
        assertEquals(listOf("01011112222" to "Mom"), listed.members.map { AesCipher2.decrypt(backend.clientKey, it.ctn) to AesCipher2.decrypt(backend.clientKey, it.nickname) })
    }

    @Test
    fun shockHistoryComesFromTheDashCamAndRemovedShocksAreGone() = runBlocking {
        val history = HistoryRepository()
        val before = history.fetchHistory("DC-0001").data().result.snapshots.map { it.logId }
        assertEquals(listOf("S-301", "S-302"), before)
        // Image URLs begin with the backend's own url.
        assertTrue(history.fetchHistory("DC-0001").data().result.snapshots[0].imageUrl1.startsWith(backend.url))

        // After S-301 is removed, the next fetch lists only S-302.
        assertEquals("0000", history.sendCommand(ShocksRemoveRequest("DC-0001", listOf("S-301"))).data().code)
        assertEquals(listOf("S-302"), history.fetchHistory("DC-0001").data().result.snapshots.map { it.logId })
    }

    @Test
    fun aTokenReplacedByALoginElsewhereAnswersDuplicatedLogin() = runBlocking {
        // commit writes synchronously, so the token is stored before the request is built.
        PreferenceManager.getDefaultSharedPreferences(DartNBIOTApplication.getAppContext())
            .edit().putString("auth_token", "token-1").commit()
        assertEquals("0000", HistoryRepository().fetchInfo("DC-0001").data().code)

        // loginElsewhere marks token-1 as replaced, so the same request now answers 2401.
        backend.loginElsewhere("token-1")
        assertEquals("2401", HistoryRepository().fetchInfo("DC-0001").data().code)
    }

    @Test
    fun anUnknownDashCamIsAServerErrorCodeWithItsMessage() = runBlocking {
        val answer = WebPageUrlClient().getWebPageUrl("DC-0001").data()
        assertEquals("0000", answer.code)
        assertTrue(answer.url.startsWith(backend.url))

        // DC-9999 is unknown to the backend. The HTTP call still succeeds, carrying code 9999 and
        // the server's message.
        val error = HistoryRepository().requestSummary(SosMemberRequest("DC-9999")).data()
        assertEquals("9999", error.code)
        assertEquals("no dash cam DC-9999", error.message)
    }

    @Test
    fun httpErrorsAndUnreachableServersAreFailuresNotExceptions() = runBlocking {
        // The base URL property points the clients at a path the backend does not serve, which
        // answers 404.
        System.setProperty(BaseApiClient.BASE_URL_PROPERTY, backend.url + "nowhere/")
        val notFound = ConnectedClient().fetchItem("DC-0001")
        assertEquals(404, ((notFound as ApiResponse.ApiFailure.Failure).error.statusCode))

        // A backend that is started and stopped at once leaves a URL with nothing listening. That
        // gives ApiFailure.Error rather than Failure.
        val stopped = BackendStandIn.start().also { it.stop() }
        System.setProperty(BaseApiClient.BASE_URL_PROPERTY, stopped.url)
        assertTrue(HistoryRepository().fetchInfo("DC-0001") is ApiResponse.ApiFailure.Error)
    }

    @Test
    fun aDashCamFoundByBarcodeIsRegisteredByItsLineAndListed() = runBlocking {
        val dongles = DongleApi()
        // NBQ1-0002 scans as OPEN before registration and as ALLREADY after it. Registration uses
        // the scanned ctn.
        val scanned = dongles.nbaBarcode(BarcodeRequest("NBQ1-0002")).data().result
        assertEquals("OPEN", scanned.type)

        assertEquals("0000", dongles.registerDongle(RegisterDongleRequest(scanned.ctn, null, null)).data().code)
        assertEquals("ALLREADY", dongles.nbaBarcode(BarcodeRequest("NBQ1-0002")).data().result.type)
        // The newly registered DC-0002 is listed after DC-0001.
        assertEquals(listOf("DC-0001", "DC-0002"), dongles.dongleList().data().result.dongleList.map { it.uuid })
    }

    @Test
    fun savedCarPartsAreWhatTheCarManageScreenReadsBack() = runBlocking {
        val client = ConsumableManagementClient()
        val oil = ConsumableSetRequest.Consumable(0, "1", "Engine oil", 10_000_000, 2_000_000, "20261101")
        // Mileage is sent as the string "42000" and read back as the Long 42000.
        client.requestStatus(ConsumableSetRequest("DC-0001", "N", "20261217", "42000", "GASOLINE", listOf(oil)))

        // requestConsumables returns a nullable value; the !! fails the test if it is absent.
        val parts = (client.requestConsumables(SosMemberRequest("DC-0001"))!!).data().result
        assertEquals(42000L, parts.dist)
        assertEquals(listOf("Engine oil"), parts.consumable.map { it.name })
    }

    @Test
    fun aClaimedRewardIsInTheWalletOnceAndCannotBeClaimedAgain() = runBlocking {
        val points = PointRepository()
        assertEquals("0000", points.receivePoint(WalletPointRequest("1")).data().code)
        // A second claim of the same reward answers 9999.
        assertEquals("9999", points.receivePoint(WalletPointRequest("1")).data().code)

        val wallet = points.getWallet("DC-0001", PointFilterType.ALL, PointHistorySortOption.RECENTLY).data().result
        assertEquals(500, wallet.userPointInfo.currentPoint)
        // The wallet lists reward 1 and reward 2, with 500 current points.
        assertEquals(listOf(1, 2), wallet.earnedPointHistoryList.map { it.rewardId })
    }

    @Test
    fun savedSettingsAreReadBackAsSettingsAndAsConfigs() = runBlocking {
        val service = ApiService()
        // The flags are positional. The first two are read back as allPushYn "Y" and dpPushYn "N".
        val saved = AppConfigModifyRequest("DC-0001", "Y", "N", "Y", "Y", "N", "N", "Y", "Y", "Y", "N", "Y", "Y", "Y", "Y", "N", "N",
            mutableListOf("LIVE", "SOS"), "50", "N", "N", "Y", "Y", "Y")
        assertEquals("0000", service.modifySettings(saved).data().code)

        val settings = service.fetchSettings("DC-0001").data().result
        assertEquals(listOf("Y", "N"), listOf(settings.allPushYn, settings.dpPushYn))
        assertEquals(listOf("LIVE", "SOS"), settings.widgetInfo.btns)
        // getConfigs is a second read path and reports the same saved dpPushYn.
        assertEquals("N", service.getConfigs(SosMemberRequest("DC-0001")).data().result.dpPushYn)
    }
}

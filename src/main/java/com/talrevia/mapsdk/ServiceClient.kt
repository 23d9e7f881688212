/*
 * Builds one Retrofit-backed MainApi on first use and exposes suspend wrappers that forward their
 * arguments to it or to other clients. The HTTP stack is assembled lazily: OkHttp with header and
 * auth interceptors (plus logging in debug mode), a tolerant kotlinx JSON converter, and a Result
 * call adapter. Calls that MainApi does not serve are delegated to ApiService,
 * MemberManagementClient, HistoryRepository and PointRepository instances, each also created
 * lazily. Each wrapper returns whatever its target call returns, unchanged.
 */
package com.talrevia.mapsdk

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ServiceClient : ApiServiceClient() {
    /**
     * Kotlin's default lazy is synchronized, so the client, JSON and Retrofit objects are built
     * once, on the first getService call, even with concurrent callers; isDebugMode is read only
     * at that moment.
     */
    private val serviceLazy = lazy {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(headerInterceptor())
        builder.addInterceptor(authInterceptor())
        // OkHttp runs application interceptors in the order they are added, so logging, added
        // last, sees the request after the header and auth interceptors have changed it.
        if (isDebugMode()) {
            builder.addInterceptor(loggingInterceptor())
        }
        val client = builder.build()
        // Tolerant decoding: extra server fields are skipped, nulls or unknown enum values for
        // non-null fields fall back to defaults, and absent nullable fields read as null; encoding
        // writes default values but leaves out null properties.
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            encodeDefaults = true
            explicitNulls = false
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .client(client)
            .addCallAdapterFactory(ResultCallAdapterFactory.create())
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
        retrofit.create(MainApi::class.java)
    }

    override fun getService(): MainApi {
        return serviceLazy.value
    }

    suspend fun sendRequest(body: ReviewRequest) = getService().postReview(body)

    suspend fun fetchResult(body: MainRequest) = getService().postMain(body)

    suspend fun sendRemoteCommand(body: RemoteCommandRequest) = getService().postRemoteCommand(body)

    suspend fun charge(body: RemoteChargeRequest) = getService().postCharge(body)

    suspend fun postBlackBoxOff(body: BlackBoxOffRequest) = getService().postBlackBoxOff(body)

    suspend fun getDeviceStatus(uuid: String) = getService().getDeviceStatus(uuid)

    // The view models' other calls through this repository go to the clients that serve them.
    private val appClient by lazy { ApiService() }
    /**
     * Each of these clients is built only when one of its wrappers is first called, and each is a
     * separate instance held by this client.
     */
    private val memberClient by lazy { MemberManagementClient() }
    private val historyClient by lazy { HistoryRepository() }
    private val pointClient by lazy { PointRepository() }

    suspend fun fetchAppInit() = appClient.fetchAppInit()

    suspend fun registerPushToken(body: PushTokenRequest) = appClient.registerPushToken(body)

    suspend fun deleteMember(body: MembersPassRequest) = memberClient.deleteMember(body)

    suspend fun fetchByScope() = memberClient.fetchByScope()

    suspend fun fetchMemberDetail(body: TermsAgreeRequest) = memberClient.fetchMemberDetail(body)

    suspend fun fetchShockHistory(uuid: String) = historyClient.fetchHistory(uuid)

    suspend fun fetchShockImage(uuid: String, seq: String) = historyClient.fetchItem(uuid, seq)

    suspend fun getLiveHistory(uuid: String) = historyClient.fetchInfo(uuid)

    suspend fun getParkingHistory(request: ParkingHistoryRequest) = historyClient.queryEvents(request)

    suspend fun removeLiveHistory(body: RemoveHistoryRequest) = historyClient.updateSettings(body)

    suspend fun removeParkingHistory(body: RemoveHistoryRequest) = historyClient.changeSettings(body)

    suspend fun remotePlay(body: RemotePlayRequest) = historyClient.sendNotice(body)

    suspend fun updateDownloadCount(body: LogRequest) = historyClient.fetchDetail(body)

    /**
     * Goes straight to HistoryRepository's own service interface instead of through a
     * HistoryRepository wrapper method.
     */
    suspend fun uploadVideo(body: UploadVideoRequest) = historyClient.getService().uploadVideo(body)

    suspend fun fetchMyDriveFullDate(body: SosMemberRequest) = getService().postMyDriveFullDate(body)

    suspend fun fetchMyDriveDaily(body: DailyRequest) = getService().postMyDriveDaily(body)

    suspend fun fetchMyDriveDetail(body: MyDriveDetailRequest) = getService().postMyDriveDetail(body)

    suspend fun fetchMyDriveMonthly(body: MonthlyRequest) = getService().postMyDriveMonthly(body)

    suspend fun fetchAllMyDrive(body: SosMemberRequest) = getService().postAllMyDrive(body)

    suspend fun deleteMultiMyDrive(body: DeleteMultiRequest) = getService().deleteMultiMyDrive(body)

    suspend fun deleteAllMyDrive(body: SosMemberRequest) = getService().deleteAllMyDrive(body)

    suspend fun fetchRevGeocoding(body: MyDriveRevGeocodingRequest) = getService().postRevGeocoding(body)

    suspend fun requestWalletStart() = pointClient.startWallet()

    suspend fun requestWalletDrivingTrace(body: WalletDrivingTraceRequest) = pointClient.postDrivingTrace(body)

    suspend fun requestWalletDetailEarned(
        uuid: String,
        filter: PointFilterType,
        sortOpt: PointHistorySortOption,
        moveStartDt: String?,
        point: String?,
        expiredDt: String?,
        id: String?,
    ) = pointClient.fetchEarnedPointDetail(uuid, filter, sortOpt, moveStartDt, expiredDt, point, null, id)

    suspend fun getMemberInfo() = memberClient.logout()

    /**
     * Converts the flag with toYesNo before wrapping it in MemberDropRequest, whereas the other
     * wrappers pass their arguments through as given.
     */
    suspend fun syncMembers(drop: Boolean) = memberClient.dropMember(MemberDropRequest(drop.toYesNo()))

    suspend fun sendRemote(body: SosMemberRequest) = getService().postRemote(body)
}

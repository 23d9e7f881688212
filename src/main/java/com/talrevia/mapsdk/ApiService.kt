package com.talrevia.mapsdk

/**
 * The app's settings and my-menu calls on [AppApi]: app start information, push token, the
 * member's settings (configs) and the my-menu page.
 */
class ApiService : BaseApiClient() {

    override val apiService: AppApi by lazy { createService<AppApi>() }

    suspend fun fetchAppInit(): ApiResponse<AppInitResponse> = apiService.fetchInit()

    suspend fun registerPushToken(request: PushTokenRequest): ApiResponse<SuccessResponse> =
        apiService.registerPushToken(request)

    suspend fun sendToken(request: PushTokenRequest): ApiResponse<SuccessResponse> =
        apiService.registerPushToken(request)

    suspend fun getConfigs(request: SosMemberRequest): ApiResponse<ConfigsResponse> =
        apiService.updateConfig(request)

    suspend fun getMyMenu(uuid: String?): ApiResponse<MyMenuResponse> = apiService.fetchMyMenu(uuid)

    suspend fun fetchSettings(uuid: String?): ApiResponse<SettingsResponse> = apiService.fetchSettings(uuid)

    suspend fun modifySettings(request: AppConfigModifyRequest): ApiResponse<SuccessResponse> =
        apiService.modifyConfig(request)

    suspend fun updateAppConfig(request: AppConfigModifyRequest): ApiResponse<SuccessResponse> =
        apiService.modifyConfig(request)

    // The name the notice web page (NoticeWebViewActivity) fetches the signed-in member by: the
    // my-menu page's result, any uuid
    suspend fun n(): s9<MyMenuResponse.Result> = s9.of(getMyMenu(null)) { it.result }
}

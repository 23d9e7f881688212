/*
 * Gives the member's dash cam calls as a Retrofit service. Each public suspend method forwards its
 * argument unchanged to one Service method and returns that method's ApiResponse as is, with no
 * mapping, retry or error handling of its own. The service comes from createService the first time
 * apiService is read and is reused after that. Two public names reach the list endpoint, and two
 * calls take the same SosMemberRequest body.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The member's dash cams (dongles): the list, registering one by its line number or barcode,
 * renaming, changing the selected one, removing it, its firmware download and the move to the
 * fleet (FMS) service.
 */
class DongleApi : BaseApiClient() {

    /**
     * None of the paths starts with a slash, so Retrofit resolves each one relative to the path of
     * the client's base URL.
     */
    interface Service : BaseApiService {
        @GET("app/dongle/list")
        suspend fun getDongleList(): ApiResponse<DongleListResult>

        @POST("app/dongle/register")
        suspend fun registerDongle(@Body request: RegisterDongleRequest): ApiResponse<SuccessResponse>

        @POST("app/dongle/barcode")
        suspend fun checkBarcode(@Body request: BarcodeRequest): ApiResponse<BarcodeResponse>

        @POST("app/dongle/nickname")
        suspend fun changeNickname(@Body request: NicknameChangeRequest): ApiResponse<SuccessResponse>

        /**
         * The body type here is the same SosMemberRequest as the firmware call's.
         */
        @POST("app/dongle/change")
        suspend fun changeDevice(@Body request: SosMemberRequest): ApiResponse<SuccessResponse>

        @POST("app/dongle/remove")
        suspend fun removeDevice(@Body request: RemoveDeviceRequest): ApiResponse<SuccessResponse>

        @POST("app/dongle/firmware")
        suspend fun downloadFirmware(@Body request: SosMemberRequest): ApiResponse<SuccessResponse>

        @POST("app/dongle/fms/move")
        suspend fun moveToFms(@Body request: FmsMoveRequest): ApiResponse<SuccessResponse>
    }

    /**
     * Kotlin's default lazy is synchronized, so the service is built once, on first access, even
     * when several coroutines touch it at the same time.
     */
    override val apiService: Service by lazy { createService<Service>() }

    /**
     * dongleList and getDongleList make the same call, so callers may use either name.
     */
    suspend fun dongleList(): ApiResponse<DongleListResult> = apiService.getDongleList()

    suspend fun getDongleList(): ApiResponse<DongleListResult> = apiService.getDongleList()

    suspend fun registerDongle(request: RegisterDongleRequest): ApiResponse<SuccessResponse> = apiService.registerDongle(request)

    /**
     * Posts to the barcode endpoint and returns a BarcodeResponse instead of a SuccessResponse.
     */
    suspend fun nbaBarcode(request: BarcodeRequest): ApiResponse<BarcodeResponse> = apiService.checkBarcode(request)

    suspend fun nicknameChange(request: NicknameChangeRequest): ApiResponse<SuccessResponse> = apiService.changeNickname(request)

    suspend fun changeDevice(request: SosMemberRequest): ApiResponse<SuccessResponse> = apiService.changeDevice(request)

    suspend fun removeDevice(request: RemoveDeviceRequest): ApiResponse<SuccessResponse> = apiService.removeDevice(request)

    suspend fun downloadFirmware(request: SosMemberRequest): ApiResponse<SuccessResponse> = apiService.downloadFirmware(request)

    /**
     * Posts to app/dongle/fms/move with the price, contract number and email of the
     * FmsMoveRequest.
     */
    suspend fun fmsMoveDevice(request: FmsMoveRequest): ApiResponse<SuccessResponse> = apiService.moveToFms(request)
}

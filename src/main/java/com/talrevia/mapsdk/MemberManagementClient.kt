/*
 * Declares the member endpoints as a Retrofit service and exposes each one as a suspend wrapper
 * that forwards its request and returns the server's ApiResponse unchanged. Several wrappers share
 * one endpoint, and members/modify is declared twice with different body types.
 */
package com.talrevia.mapsdk

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The member: the terms and their agreement, the recommender code, the fleet (FMS) approval and
 * leaving the service.
 */
class MemberManagementClient : BaseApiClient() {

    interface Service : BaseApiService {
        @GET("members/terms")
        suspend fun getTerms(): ApiResponse<TermsResponse>

        @GET("members/terms/new")
        suspend fun getTermsNew(): ApiResponse<TermsNewResponse>

        @POST("members/terms/agree")
        suspend fun postTermsAgree(@Body request: TermsAgreeRequest): ApiResponse<TermsAgreeResponse>

        /**
         * Shares members/modify with confirmMember; only the body type differs, TermsAgreeRequest
         * here and SosMemberRequest there.
         */
        @POST("members/modify")
        suspend fun updateMember(@Body request: TermsAgreeRequest): ApiResponse<TermsAgreeResponse>

        @POST("members/recommender")
        suspend fun registerRecommender(@Body request: RecommenderCodeRequest): ApiResponse<SuccessResponse>

        @POST("members/fms/approve")
        suspend fun approveFms(@Body request: CrudRequest): ApiResponse<FmsApproveResponse>

        /**
         * Posts MembersPassRequest to members/pass; the drop-flag request goes through dropMember
         * to members/delete.
         */
        @POST("members/pass")
        suspend fun deleteMember(@Body request: MembersPassRequest): ApiResponse<SuccessResponse>

        @POST("members/login")
        suspend fun login(@Body request: LoginRequest): ApiResponse<MemberLoginResponse>

        /**
         * Sends no body; the reply is read as MemberInfoResponse.
         */
        @POST("members/logout")
        suspend fun logout(): ApiResponse<MemberInfoResponse>

        @POST("members/delete")
        suspend fun dropMember(@Body request: MemberDropRequest): ApiResponse<SuccessResponse>

        @POST("members/modify")
        suspend fun confirmMember(@Body request: SosMemberRequest): ApiResponse<SuccessResponse>
    }

    /**
     * Built on the first call through any wrapper; every later call reuses the same instance.
     */
    override val apiService: Service by lazy { createService<Service>() }

    /**
     * getTerms, fetchTerms and fetchByScope all send the same GET members/terms request.
     */
    suspend fun getTerms(): ApiResponse<TermsResponse> = apiService.getTerms()

    suspend fun fetchTerms(): ApiResponse<TermsResponse> = apiService.getTerms()

    suspend fun fetchByScope(): ApiResponse<TermsResponse> = apiService.getTerms()

    suspend fun getTermsNew(): ApiResponse<TermsNewResponse> = apiService.getTermsNew()

    suspend fun postTermsAgree(request: TermsAgreeRequest): ApiResponse<TermsAgreeResponse> = apiService.postTermsAgree(request)

    /**
     * Sends its request to members/terms/agree, the same call as postTermsAgree.
     */
    suspend fun fetchMemberDetail(request: TermsAgreeRequest): ApiResponse<TermsAgreeResponse> = apiService.postTermsAgree(request)

    /**
     * Overloaded with the SosMemberRequest version below; Kotlin picks one by the argument's type,
     * and each reaches a different Service method.
     */
    suspend fun updateMember(request: TermsAgreeRequest): ApiResponse<TermsAgreeResponse> = apiService.updateMember(request)

    /**
     * Posts the recommender code to members/recommender.
     */
    suspend fun registerMember(request: RecommenderCodeRequest): ApiResponse<SuccessResponse> = apiService.registerRecommender(request)

    /**
     * Forwards the CrudRequest to the FMS approval endpoint.
     */
    suspend fun postRequest(request: CrudRequest): ApiResponse<FmsApproveResponse> = apiService.approveFms(request)

    suspend fun deleteMember(request: MembersPassRequest): ApiResponse<SuccessResponse> = apiService.deleteMember(request)

    suspend fun login(request: LoginRequest): ApiResponse<MemberLoginResponse> = apiService.login(request)

    suspend fun logout(): ApiResponse<MemberInfoResponse> = apiService.logout()

    suspend fun dropMember(request: MemberDropRequest): ApiResponse<SuccessResponse> = apiService.dropMember(request)

    /** The member's answer to the car-insurance notice (car registration), sent with the dash cam's uuid. */
    suspend fun updateMember(request: SosMemberRequest): ApiResponse<SuccessResponse> = apiService.confirmMember(request)
}

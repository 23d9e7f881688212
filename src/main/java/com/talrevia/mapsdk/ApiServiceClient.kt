package com.talrevia.mapsdk

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Base of the clients that build their Retrofit service themselves ([HistoryRepository],
 * [ServiceClient]): the same server address and interceptors as [BaseApiClient], as functions.
 */
abstract class ApiServiceClient {

    abstract fun getService(): BaseApiService

    fun getBaseUrl(): String = BaseApiClient.serverBaseUrl()

    fun headerInterceptor(): ApiInterceptor = ApiInterceptor()

    fun authInterceptor(): RequestHeaderInterceptor = BaseApiClient.appHeaderInterceptor()

    fun isDebugMode(): Boolean = BaseApiClient.isDebuggable()

    fun loggingInterceptor(): HttpLoggingInterceptor = BaseApiClient.loggingInterceptorOf()
}

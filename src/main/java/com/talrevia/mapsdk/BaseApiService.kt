package com.talrevia.mapsdk

/**
 * Marker of the app's Retrofit service interfaces ([AppApi], [MainApi], [MemberApi] ...): what
 * [ApiClient.apiService] and [ApiServiceClient.getService] hold.
 */
interface BaseApiService

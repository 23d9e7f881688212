package com.talrevia.mapsdk

/**
 * Hands the outcome of an ApiRequest to the callback the CampaignApi held when it was sent.
 */
class ApiResponseHandler(api: CampaignApi) {
    private val callback: ResponseListener? = api.callback

    fun onResult(success: Boolean, data: Any) {
        callback?.onResponse(success, data)
    }
}

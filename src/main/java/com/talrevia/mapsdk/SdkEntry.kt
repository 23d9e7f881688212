/*
 * Exposes static entry points for Java callers over a shared campaign presenter and the
 * "NStationSDK" preferences file. init must run first because it sets the presenter that
 * sendReward and showReward dereference. fetchSdkInfo sends a GET request and passes its result to
 * onSdkInfoResult, which reports a version to the listener. The save methods write preference keys
 * asynchronously.
 */
package com.talrevia.mapsdk

import android.app.Activity
import android.content.Context
import com.mitetix.nstation.model.Campaign
import org.json.JSONObject

object SdkEntry {
    /**
     * Stays null until init runs, so the !! in the reward calls throws before that.
     */
    private var sdkClient: CampaignPresenter? = null

    @JvmStatic
    fun sendReward(
        rewardtype: Int,
        campid: Int,
        bm: Int,
        bmcheck: Int,
        campaignPackage: String?,
    ) {
        val campaign = Campaign(
            -1, rewardtype, campid, bm, bmcheck, null,
            campaignPackage, null, null, null, -1.0, null, null, -1, null, 2, -1
        )
        // Both reward calls build the same placeholder Campaign; they differ only in the presenter
        // method they call.
        sdkClient!!.participate(campaign)
    }

    @JvmStatic
    fun showReward(
        context: Context,
        rewardtype: Int,
        campid: Int,
        bm: Int,
        bmcheck: Int,
        campaignPackage: String?,
    ) {
        val campaign = Campaign(
            -1, rewardtype, campid, bm, bmcheck, null,
            campaignPackage, null, null, null, -1.0, null, null, -1, null, 2, -1
        )
        // Throws ClassCastException when the context is not an Activity.
        sdkClient!!.showLaunchDialog(campaign, context as Activity)
    }

    @JvmStatic
    fun fetchSdkInfo(context: Context, versionListener: VersionListener) {
        val sharedPreferences = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        CampaignApi(sharedPreferences).apply {
            url = baseUrl + "/sdkgetinfo"
            method = "GET"
            callback = ResponseListener { success, data ->
                onSdkInfoResult(versionListener, success, data)
            }
            params.put("os", Constants.OS_TYPE)
        }.send()
    }

    private fun onSdkInfoResult(versionListener: VersionListener, success: Boolean, data: Any?) {
        if(!success) {
            Logger3.info("NStationSDK", "getSDKInfo error : $data")
            versionListener.onResult(false, data)
            return
        }

        // Stays "0.0.0" when parsing fails.
        var newVersion = "0.0.0"
        try {
            // optString gives "" when the body has no "appver" key.
            newVersion = JSONObject(data.toString()).optString("appver")
        } catch (e: Exception) {
            Logger3.error("NStationSDK", "getSDKInfo", e)
        } finally {
            // Runs in finally, so a body that fails to parse still reports success with "0.0.0".
            versionListener.onResult(true, newVersion)
        }
    }

    @JvmStatic
    fun init(context: Context?) {
        // Reuses the presenter's shared instance, creating and storing it on first use, so
        // repeated init calls share one presenter.
        val presenter = CampaignPresenter.instance ?: CampaignPresenter().also { CampaignPresenter.instance = it }
        sdkClient = presenter
        // Throws when context is null, after sdkClient is already set.
        presenter.init(context!!)
        NStationUtils.initialize(context, null)
        // A null value removes any stored open id.
        saveOpenId(context, null)
    }

    @JvmStatic
    fun setCustomHost(h: String?) {
        Constants.customHost = h
    }

    @JvmStatic
    fun savePreferredHosts(context: Context, hostUrl: String?, hostPartnerUrl: String?) {
        context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE).edit().apply {
            putString("PREFER_HOST_URL", hostUrl)
            putString("PREFER_HOST_PARTNER_URL", hostPartnerUrl)
            apply()
        }
    }

    @JvmStatic
    fun saveAdidAndInspection(context: Context, adid: String?, isInspect: Boolean) {
        context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE).edit().apply {
            putString("PREFER_ADID", adid)
            putBoolean("PREFER_INSPECTION", isInspect)
            apply()
        }
    }

    @JvmStatic
    fun saveOpenId(context: Context, openid: String?) {
        context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE).edit().apply {
            putString("PREFER_OPEN_ID", openid)
            apply()
        }
    }
}

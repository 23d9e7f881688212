/*
 * Runs the reward-campaign participation flow. participate picks a path from the campaign's bm
 * value. A join response either carries an nstkey, which goes straight to requestReward, or an
 * lurl that is opened in a browser or in WebViewActivity. requestJoin then arms a WaitTimer or a
 * PackageAddedReceiver to catch completion. init must run before any request, because every
 * CampaignApi is built from the preferences it sets and most methods dereference context.
 * waitTimer, receiver and joinedCampaignIds hold state across calls, and getInstance hands out one
 * shared presenter.
 */
package com.talrevia.mapsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.mitetix.nstation.model.Campaign
import com.mitetix.nstation.model.CampaignMedia
import com.mitetix.nstation.ui.activity.WebViewActivity
import org.json.JSONObject

class CampaignPresenter {

    /**
     * Maps server error code strings to string resource ids, which the join callbacks pass to
     * showMessage or to a toast.
     */
    val errorMessages = ErrorCodeMap()
    /**
     * requestJoin adds a campaign id here after registering the install receiver; as a HashSet,
     * joining the same campaign again adds nothing.
     */
    val joinedCampaignIds = HashSet<Int>()
    /**
     * Set by init. showMessage and notifyWebViewResult cast it to an Activity or a
     * WebViewActivity, so those paths need an activity context.
     */
    var context: Context? = null
    /**
     * Reading this before init throws UninitializedPropertyAccessException, and every request
     * method reads it through getPref.
     */
    lateinit var spf: SharedPreferences

    /**
     * While non-null, participate refuses to start and shows a waiting toast. requestJoin sets it
     * when bmCheck is 1, and showLaunchDialog sets it when bmCheck is 2.
     */
    var waitTimer: WaitTimer? = null
    /**
     * Holds the install receiver most recently registered by requestJoin; the old one is
     * unregistered before it is replaced.
     */
    var receiver: PackageAddedReceiver? = null
    /**
     * Invoked once requestJoin has opened the landing page and registered the install receiver.
     */
    var joinListener: JoinListener? = null
    var responseCallback: ResponseCallback? = null

    fun getPref(): SharedPreferences {
        return spf
    }

    /**
     * Must precede every other call, since it supplies both the context and the preference file
     * that each CampaignApi reads.
     */
    fun init(context: Context){
        this.context = context
        this.spf = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
    }

    /**
     * Examples: bm 1 goes to requestJoin2; bm 2 with the package installed goes to checkState; bm
     * 3 with the package missing goes to requestJoin.
     */
    fun participate(campaign: Campaign) {
        if (waitTimer != null) {
            Toast.makeText(context, R.string.ns_participation_waiting, Toast.LENGTH_LONG).show()
            return
        }

        // Only bm values 2 and 3 use the install-tracking path; every other value, including -1
        // from a missing key, uses the web join.
        if (campaign.bm != 3 && campaign.bm != 2) {
            requestJoin2(campaign)
            return
        }

        val pm = context!!.packageManager
        if (NStationUtils.isInstalled(pm, campaign.packageName)) {
            checkState(campaign.campId)
            return
        }

        requestJoin(campaign)
    }

    /**
     * The cast in the condition throws ClassCastException when context is a non-Activity context;
     * a toast is used only when there is no context or the activity is finishing.
     */
    fun showMessage(resId: Int) {
        if (context == null || (context as Activity).isFinishing) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
            return
        }

        val activity = context as Activity
        // Pressing confirm broadcasts refresh, close and update, in that order, so listeners can
        // reload the campaign list and close the current screen.
        AlertDialog.Builder(activity)
            .setTitle(R.string.ns_notice)
            .setMessage(resId)
            .setPositiveButton(R.string.ns_confirm) { dialog, _ ->
                activity.sendBroadcast(Intent().setAction(Constants.ACTION_CAMPAIGN_REFRESH))
                activity.sendBroadcast(Intent().setAction(Constants.ACTION_CAMPAIGN_CLOSE))
                activity.sendBroadcast(Intent().setAction(Constants.ACTION_CAMPAIGN_UPDATE))
            }
            .show()
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered. It is caught
     * here, and it is logged only when Logger3.enabled is set.
     */
    fun unregisterReceiver() {
        try {
            context!!.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            if (Logger3.enabled) {
                Log.w("MLog $TAG", "unregisterReceiver e : ", e)
            }
        }
    }

    /**
     * Maps the server state to a toast: 1 uninstall-retry, 2 success, 4 already participated, 5
     * expired. State 3 claims the reward with the returned nstkey instead, and any other state
     * shows nothing.
     */
    fun checkState(campId: Int) {
        val api = CampaignApi(getPref())
        api.requestState(campId) { result, obj ->
            val context = context
            if (!result) {
                Logger3.error(TAG, "getState error : $obj")
            } else {
                try {
                    val rootObject = JSONObject(obj.toString())
                    val state = rootObject.optInt("state")
                    val nstKey = rootObject.optString("nstkey")
                    val target = when (state) {
                        1 -> R.string.ns_uninstall_retry
                        2 -> R.string.ns_user_has_successfully_participated
                        3 -> {
                            requestReward(campId, nstKey)
                            // Returns from the callback so no toast follows the reward request.
                            return@requestState
                        }
                        4 -> R.string.ns_user_has_already_participated
                        5 -> R.string.ns_accumulation_expiration
                        else -> null
                    }
                    target?.let {
                        Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    Logger3.exception(TAG, "getState", e)
                }

            }
        }
    }

    /**
     * Sends the campaign id, the first creative's id (or null when there are no creatives), the
     * device info and the SIM operator name.
     */
    fun requestJoin(campaign: Campaign) {
        val api = CampaignApi(getPref())
        val tm = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var operator = tm.simOperatorName
        Logger3.debug("getSimOperatorName operator:", operator)
        api.requestJoin(campaign.campId, campaign.creatives.getOrNull(0)?.ctvId, NStationUtils.getDeviceInfo(context), operator) { result, obj ->
            if (!result) {
                Logger3.error(TAG, "getJoin error : $obj")
                // These seven codes get a dialog. errorMessages must contain each of them, or the
                // !! throws.
                if ("401" == obj || "502" == obj || "407" == obj
                    || "500" == obj || "501" == obj
                    || "410" == obj || "504" == obj) {
                    showMessage(errorMessages[obj]!!)
                    return@requestJoin
                }
                // Other known codes get a toast with their message, and unknown codes get a
                // generic one. The cast throws if obj is not a String.
                if (errorMessages.containsKey(obj as String)) {
                    Toast.makeText(context, errorMessages[obj]!!, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, R.string.ns_not_participation_campaign, Toast.LENGTH_LONG).show()
                }
                return@requestJoin
            }

            try {
                val rootObject = JSONObject(obj.toString())

                // A returned nstkey means the reward can be claimed at once, so the landing page,
                // timer and receiver are all skipped.
                if (rootObject.has("nstkey")) {
                    val nstKey = rootObject.optString("nstkey")
                    requestReward(campaign.campId, nstKey)
                    return@requestJoin
                }

                val lurl = rootObject.optString("lurl")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(lurl)
                context!!.startActivity(intent)

                // bmCheck 1 relies on the timer instead of an install broadcast. Returning here
                // also skips joinedCampaignIds, joinListener and the agent join.
                if (campaign.bmCheck == 1) {
                    waitTimer = WaitTimer(this, campaign.campId, campaign.browserType, campaign.page)
                    waitTimer!!.start()
                    return@requestJoin
                }

                // PACKAGE ADDED 등록
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_PACKAGE_ADDED)
                // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so without this
                // scheme the filter would match none of them.
                filter.addDataScheme("package")
                // Unregisters the previous receiver so only one install receiver is live at a
                // time.
                if (receiver != null) {
                    unregisterReceiver()
                }
                receiver = PackageAddedReceiver(campaign, this)
                // Registered as exported so the system's package broadcast can reach it.
                ContextCompat.registerReceiver(context!!, receiver, filter, ContextCompat.RECEIVER_EXPORTED)

                joinedCampaignIds.add(campaign.campId)

                if (joinListener != null) {
                    joinListener!!.invoke()
                }

                // 에이전트 Join
                val pref = getPref()
                // The agent join happens only when an open id has been stored under
                // PREFER_OPEN_ID.
                val openId = pref.getString("PREFER_OPEN_ID", null)
                if (openId != null) {
                    requestAgentJoin(openId)
                }
            } catch (e: Exception) {
                // A failure at any step, from parsing to startActivity to registration, is printed
                // here, and the steps after it are skipped.
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the GET request to baseUrl/reward by hand. A failure shows a retry toast, and success
     * shows the completion dialog.
     */
    fun requestReward(campId: Int, nstKey: String) {
        val api = CampaignApi(getPref())
        val listener = ResponseListener { result, obj ->
            try {
                if (!result) {
                    Toast.makeText(context, R.string.ns_try_again, Toast.LENGTH_LONG).show()
                    Logger3.error(TAG, "getReward error : $obj")
                } else {
                    showMessage(R.string.ns_participation_complete)
                }
            } catch (e: Exception) {
                Logger3.exception(TAG, "getReward", e)
            }
        }
        api.url = api.baseUrl + "/reward"
        api.method = "GET"
        api.callback = listener
        api.params["mkey"] = api.mkey
        api.params["mckey"] = api.mckey
        api.params["campid"] = campId
        api.params["userid"] = api.userId
        api.params["adid"] = api.adId
        api.params["os"] = Constants.OS_TYPE
        api.params["nstkey"] = nstKey
        api.send()
    }

    /**
     * Uses the same hand-built request as requestReward but targets /conv and sends subparam
     * instead of os and nstkey. Success is only logged.
     */
    fun requestConversion(campaign: Campaign, subParam: String) {
        val api = CampaignApi(getPref())
        val campId = campaign.campId
        val listener = ResponseListener { result, obj ->
            try {
                if (!result) {
                    Logger3.error(TAG, "getConv error : $obj")
                    Toast.makeText(context, R.string.ns_try_again, Toast.LENGTH_LONG).show()
                } else {
                    Logger3.debug(TAG, "getConv success")
                }
            } catch (e: Exception) {
                Logger3.exception(TAG, "getConv", e)
            }
        }
        api.url = api.baseUrl + "/conv"
        api.method = "GET"
        api.callback = listener
        api.params["mkey"] = api.mkey
        api.params["mckey"] = api.mckey
        api.params["campid"] = campId
        api.params["userid"] = api.userId
        api.params["adid"] = api.adId
        api.params["subparam"] = subParam
        api.send()
    }

    /**
     * Calls the same join endpoint with the same error handling as requestJoin, but sets up no
     * timer or receiver. browserType 2 opens the lurl externally; any other value opens
     * WebViewActivity with the campaign, the lurl and the subParam.
     */
    fun requestJoin2(campaign: Campaign) {
        val api = CampaignApi(getPref())
        val tm = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var operator = tm.simOperatorName
        Logger3.debug("getSimOperatorName operator:", operator)
        api.requestJoin(campaign.campId, campaign.creatives.getOrNull(0)?.ctvId, NStationUtils.getDeviceInfo(context), operator) { result, obj ->
            if (!result) {
                Logger3.error(TAG, "getJoin2 error : $obj")
                if ("401" == obj
                    || "502" == obj
                    || "407" == obj
                    || "500" == obj
                    || "501" == obj
                    || "410" == obj
                    || "504" == obj) {
                    showMessage(errorMessages[obj]!!)
                    return@requestJoin
                }
                if (errorMessages.containsKey(obj as String)) {
                    Toast.makeText(context, errorMessages[obj]!!, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, R.string.ns_not_participation_campaign, Toast.LENGTH_LONG).show()
                }
                return@requestJoin
            }

            try {
                val rootObject = JSONObject(obj.toString())
                if (rootObject.has("nstkey")) {
                    val nstKey = rootObject.optString("nstkey")
                    requestReward(campaign.campId, nstKey)
                    return@requestJoin
                }

                val lurl = rootObject.optString("lurl")

                val intent: Intent
                if (campaign.browserType == 2) {
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(lurl)
                    context!!.startActivity(intent)
                } else {
                    // Stays empty when there is no convurl or it has no subparam= marker.
                    var subParam = ""
                    if (rootObject.has("convurl")) {
                        val convUrl = rootObject.optString("convurl")
                        val idx = convUrl.indexOf("subparam=", 0)
                        if (idx != -1) {
                            // Example: for convurl "a=1&subparam=abc&b=2", idx points at the
                            // marker and substring(idx + 9) yields "abc&b=2", so everything after
                            // the marker is kept.
                            subParam = convUrl.substring(idx + 9) // 9==subparam=
                        }
                    }

                    intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra(Constants.EXTRA_CAMPAIGN, campaign)
                    intent.putExtra("lurl", lurl)
                    intent.putExtra("subParam", subParam)
                    context!!.startActivity(intent)
                }
            } catch (e: Exception) {
                Logger3.exception(TAG, "getJoin2", e)
            }
        }
    }

    /**
     * context must be a WebViewActivity. Otherwise the safe cast gives null and the !! throws
     * before any broadcast is sent.
     */
    fun notifyWebViewResult(message: String) {
        val activity = context as? WebViewActivity
        activity!!.showAlert(message)
        context!!.sendBroadcast(Intent().setAction(Constants.ACTION_CAMPAIGN_UPDATE))
        context!!.sendBroadcast(Intent().setAction(Constants.ACTION_CAMPAIGN_REFRESH))
    }

    /**
     * A null launch intent means the package cannot be launched, so the dialog offers to join
     * again through requestJoin instead.
     */
    fun showLaunchDialog(campaign: Campaign, activity: Activity) {
        val launchIntent = activity.packageManager
            .getLaunchIntentForPackage(campaign.packageName.toString())
        val builder = if (launchIntent != null) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.ns_notice)
                .setMessage(R.string.ns_start_app)
                .setPositiveButton(R.string.ns_confirm) { dialog, _ ->
                    activity.startActivity(launchIntent)
                    // After the app is launched, bmCheck 2 starts the wait timer, which also
                    // blocks further participate calls.
                    if (campaign.bmCheck == 2) {
                        waitTimer = WaitTimer(this, campaign.campId, campaign.browserType, campaign.page)
                        waitTimer!!.start()
                    }
                }
                .setNegativeButton(R.string.ns_cancel) { dialog, _ -> dialog.dismiss() }
        } else {
            AlertDialog.Builder(activity)
                .setTitle(R.string.ns_notice)
                .setMessage(R.string.ns_not_installed)
                .setPositiveButton(R.string.ns_confirm) { dialog, _ ->
                    requestJoin(campaign)
                }
                .setNegativeButton(R.string.ns_cancel) { dialog, _ -> dialog.dismiss() }
        }

        builder.show()
    }

    /**
     * Sends a GET to partnerUrl plus AGENT_JOIN_PATH with only the openid parameter. A failure
     * shows a retry toast.
     */
    fun requestAgentJoin(openId: String) {
        val api = CampaignApi(getPref())
        val listener = ResponseListener { result, obj ->
            try {
                if (!result) {
                    Logger3.error(TAG, "getAgentJoin error : $obj")
                    Toast.makeText(context, R.string.ns_try_again, Toast.LENGTH_LONG).show()
                } else {
                    Logger3.debug(TAG, "getAgentJoin success")
                }
            } catch (e: Exception) {
                Logger3.exception(TAG, "getAgentJoin", e)
            }
        }
        api.url = api.partnerUrl + Constants.AGENT_JOIN_PATH
        api.method = "GET"
        api.callback = listener
        api.params["openid"] = openId
        api.send()
    }

    companion object {
        private const val TAG = "CampaignPresenter"
        /**
         * Created lazily by getInstance on its first call. As a public field it can also be
         * assigned directly.
         */
        @JvmField var instance: CampaignPresenter? = null

        fun getInstance(): CampaignPresenter {
            if (instance == null) {
                instance = CampaignPresenter()
            }
            return instance!!
        }

        /**
         * Missing keys fall back to defaults: -1 for most ints, an empty string for text, 0.0 for
         * rewardPrice, 1 for browserType and 30 for retentionSec.
         */
        fun parseCampaign(rw: JSONObject, position: Int, page: Int): CampaignItem {
            val campaign = CampaignItem()

            campaign.position = position
            campaign.page = page
            campaign.campId = rw.optInt("campid", -1)
            campaign.bm = rw.optInt("bm", -1)
            campaign.bmCheck = rw.optInt("bmcheck", -1)
            campaign.name = rw.optString("name", "")
            rw.optString("engname", "")
            campaign.detailPage = rw.optInt("detailpage", -1)
            campaign.packageName = rw.optString("package", "")
            rw.optString("ctvurl", "")
            rw.optInt("ctvwidth", -1)
            rw.optInt("ctvheight", -1)
            campaign.joinDesc = rw.optString("joindesc", "")
            rw.optString("rewardcondition", "")
            campaign.rewardDesc = rw.optString("rewarddesc", "")
            rw.optString("notice", "")
            campaign.cta = rw.optString("cta", "")
            rw.optString("category", "")
            campaign.rewardPrice = rw.optDouble("rewardprice", 0.0)
            campaign.priceMark = rw.optString("pricemark", "")
            rw.optInt("cpsprice", -1)
            campaign.cpsDcPrice = rw.optInt("cpsdcprice", -1)
            rw.optString("carrier", "")
            rw.optInt("targetagemin", -1)
            rw.optInt("targetagemax", -1)
            rw.optInt("gender", -1)
            campaign.nstKey = rw.optString("nstkey")
            campaign.convFlag = rw.optInt("convflag", -1)
            campaign.orderSeq = rw.optInt("orderseq", -1)
            campaign.browserType = rw.optInt("browsertype", 1)
            campaign.retentionSec = rw.optInt("retentionsec", 30)

            val array = rw.optJSONArray("ctv")
            val list = ArrayList<CampaignMedia>()
            // An absent ctv array gives zero iterations. An element that fails to read is skipped,
            // so the others still reach ctvList.
            for (el_ in 0 until (array?.length() ?: 0)) {
                try {
                    val el = array.getJSONObject(el_)
                    val ctv = CampaignMedia(
                        el.optInt("ctvid", 0),
                        el.optString("nativeurl", ""),
                        el.optString("iconurl", ""),
                        el.optString("viewurl", ""),
                        el.optString("impurl", "")
                    )
                    list.add(ctv)
                } catch (ignore: Exception) {
                }
            }
            campaign.ctvList = list

            return campaign
        }
    }
}

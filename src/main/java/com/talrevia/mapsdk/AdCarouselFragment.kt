/*
 * Shows a carousel of campaigns. onViewCreated obtains the shared CampaignPresenter and registers
 * a receiver for campaign refresh and update broadcasts. It then shows a PrivacyPopup or calls
 * bindViews directly. bindViews sets up the carousel, hands loadAds to NStationUtils.initialize
 * and starts fetchAds. loadAds requests campaigns for the SIM operator, stores price and notice
 * settings in the "NStationSDK" preferences, filters the campaigns with isNotTargeted and passes
 * the rest to the carousel. sharedPreferences and carouselView are lateinit, so loadAds fails if
 * it runs before onViewCreated and bindViews have set them.
 */
package com.talrevia.mapsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mitetix.nstation.ui.control.AdCarouselView
import org.json.JSONObject

/**
 * The framework re-creates fragments through the no-argument constructor, so an instance made that
 * way keeps the context field null.
 */
class AdCarouselFragment() : Fragment() {

    private lateinit var carouselView: AdCarouselView
    lateinit var sharedPreferences: SharedPreferences
    private lateinit var campaignProvider: CampaignPresenter
    private var adList = arrayListOf<CampaignItem>()
    /**
     * Holds this fragment; onViewCreated registers it and onDestroyView unregisters it, once per
     * view.
     */
    private val adReceiver: BroadcastReceiver = AdBroadcastReceiver(this)
    /**
     * Set only by the secondary constructor; the methods below call getContext() or
     * requireContext(), which return the attached host.
     */
    private var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    constructor(context: Context) : this() {
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 프래그먼트의 레이아웃을 inflate
        return inflater.inflate(
            R.layout.fragment_ad_carousel,
            container,
            false
        )
    }

    /**
     * onViewCreated runs before onResume, so campaignProvider is already assigned when this
     * re-initialises it on every resume.
     */
    override fun onResume() {
        super.onResume()
        Constants.pageType = PageType.CAROUSEL
        campaignProvider.init(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Constants.pageType = PageType.CAROUSEL
        // CampaignPresenter 초기화
        if (CampaignPresenter.instance == null) {
            CampaignPresenter.instance = CampaignPresenter()
        }
        campaignProvider = CampaignPresenter.instance!!
        campaignProvider.init(requireContext())

        var adIntentFilter = IntentFilter(Constants.ACTION_CAMPAIGN_REFRESH)
        adIntentFilter.addAction(Constants.ACTION_CAMPAIGN_UPDATE)

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(
            requireContext(),
            adReceiver,
            adIntentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        sharedPreferences = requireContext().getSharedPreferences(
            "NStationSDK", Context.MODE_PRIVATE
        )

        var privacyPopupFlag = sharedPreferences.getBoolean("PREFER_PRIVACY_POPUP", false)
        var privacyHasAgree = sharedPreferences.getBoolean("PREFER_PRIVACY_AGREE", false)
        // Both keys default to false, so the popup appears only when the flag is stored as true
        // and no agreement is stored; every other combination binds the views at once.
        if (privacyPopupFlag && !privacyHasAgree) {
            val privacyPopup =
                PrivacyPopup(requireContext(), PrivacyPopupListener(this, view))
            privacyPopup.show()
        } else {
            bindViews(view)
        }
    }


    override fun onDestroyView() {
        // Unregisters before super so the registering context is still reachable.
        requireContext().unregisterReceiver(adReceiver)
        super.onDestroyView()
    }

    fun bindViews(view: View) {
        carouselView = view.findViewById(R.id.ad_carousel_view)
        carouselView.setTitleText(getString(R.string.nstation_title))
        // loadAds goes in as a callback, and fetchAds is issued right after without waiting for
        // it.
        NStationUtils.initialize(getContext()) {
            loadAds()
        }
        fetchAds()
    }

    private fun fetchAds() {
        val prefs =
            requireContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        // Only the failure branch acts, by logging the returned value.
        CampaignApi(prefs).requestInfo { result, value ->
            if (!result) {
                Logger3.error("NStationFragment", "getLists error : $value")
                return@requestInfo
            }
        }

    }

    fun loadAds() {
        // Returns while detached, since the requireContext calls below would throw.
        getContext() ?: return
        val prefs =
            requireContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        val campaignApi = CampaignApi(prefs)
        val simOperatorName =
            (getContext()!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperatorName
        Logger3.debug("getSimOperatorName operator:", simOperatorName)
        campaignApi.requestCampaigns(simOperatorName!!) { result, value ->
            if (result) {
                // Starts with an empty list so campaigns from an earlier load do not pile up.
                adList = arrayListOf()
                try {
                    Logger3.debug("NStationFragment", "obj length:" + value.toString().length)
                    val jsonObj = JSONObject(value.toString())
                    val campList = jsonObj.optJSONArray("camp")
                    // Missing keys give -1, and missing notice text gives the literal string
                    // "null".
                    val adType = jsonObj.optInt("adtype", -1)
                    val rewardType = jsonObj.optInt("rewardtype", -1)
                    val priceDecimal = jsonObj.optInt("pricedecimal", -1)
                    val noticeContents = jsonObj.optString("noticecontents", "null")

                    // Stored so that the read after the try block can pick it up; if parsing
                    // throws first, that read gets the previously stored value or -1.
                    val editor = sharedPreferences.edit()
                    editor.putInt("PREFER_PRICE_DECIMAL", priceDecimal)
                    editor.putString("PREFER_NOTICE_CONTENTS", noticeContents).apply()

                    // Remembers the adId of the first campaign that passes targeting.
                    var firstAdid: Int? = null
                    if (campList != null && campList.length() > 0) {
                        val n: Int = campList.length()
                        for (i in 0 until n) {
                            val `object` = campList.getJSONObject(i)
                            // A campaign is added only when isNotTargeted returns false.
                            if (!isNotTargeted(`object`)) {
                                var campaign = CampaignPresenter.parseCampaign(
                                    `object`, adType, rewardType
                                )
                                adList.add(campaign)
                                if (firstAdid == null) {
                                    firstAdid = campaign.adId
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // The failure is logged only when Logger3.enabled, and campaigns added before
                    // the failure stay in adList.
                    if (Logger3.enabled) Log.w("MLog NStationFragment", "getLists", e)
                }
                Logger3.debug("NStationFragment", "adList.size:" + adList.size)

                // An empty result leaves the carousel showing its previous list.
                if (adList.size > 0) {
                    carouselView.setList(adList)
                }

                val priceDecimal = sharedPreferences.getInt("PREFER_PRICE_DECIMAL", -1)
                carouselView.setPriceDecimal(priceDecimal)
                campaignProvider.joinedCampaignIds.clear()
            } else {
                Logger3.error("NStationFragment", "getLists error : $value")
                // A value such as "java.io.IOException: timeout" shows "java.io.IOException", the
                // text before the first colon; a value of 500 shows "Error Code : 500".
                carouselView.setError(
                    if (value.toString().contains("Exception:")) value.toString()
                        .split(":")[0] else "Error Code : $value"
                )
            }
        }
    }


    /**
     * Returns true, so the campaign is dropped, when any detargetpackage entry is installed. It
     * also returns true when targetpackage is non-empty and none of its entries is installed. For
     * example, target ["a","b"] with only b installed keeps the campaign. A non-string entry
     * throws ClassCastException, which loadAds catches.
     */
    private fun isNotTargeted(rowObject: JSONObject): Boolean {
        if (rowObject.has("detargetpackage")) {
            val detargetpackage = rowObject.getJSONArray("detargetpackage")
            val n = detargetpackage.length()
            for (i in 0 until n) {
                if (NStationUtils.isInstalled(
                        requireContext().packageManager,
                        detargetpackage[i] as String
                    )
                ) {
                    Logger3.debug(
                        "NStationFragment", "isNotTarget campid : " + rowObject.optInt(
                            "campid", -1
                        ) + " / detargetpackage" + detargetpackage[i]
                    )
                    return true
                }
            }
        }
        if (rowObject.has("targetpackage")) {
            val targetpackage = rowObject.getJSONArray("targetpackage")
            // An empty targetpackage list keeps the campaign.
            if (targetpackage.length() < 1) {
                return false
            }
            var isTarget = false

            val n = targetpackage.length()
            // Scans every entry without stopping early; the result is the same either way.
            for (i in 0 until n) {
                if (NStationUtils.isInstalled(
                        requireContext().packageManager,
                        targetpackage[i] as String
                    )
                ) {
                    isTarget = true
                }
            }

            if (!isTarget) {
                Logger3.debug(
                    "NStationFragment", "isNotTarget campid : " + rowObject.optInt(
                        "campid", -1
                    ) + " / targetpackage" + targetpackage
                )
                return true
            }
        }
        return false
    }
}

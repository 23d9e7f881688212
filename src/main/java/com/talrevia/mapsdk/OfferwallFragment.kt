/*
 * Shows an offer list screen backed by a shared CampaignPresenter. onViewCreated sets up the
 * presenter, preferences and a broadcast receiver. It then calls initViews, either directly or
 * from a privacy popup callback. initViews wires the tabs, chip filter, sort toggle and adapter,
 * and passes showLoadingDialog to NStationUtils.initialize as a callback. showLoadingDialog
 * requests campaigns, drops rows that fail the package targeting rules, and sorts the rest into
 * four lists by origin and campaign type. It gives one pair of those lists to the adapter and
 * shows the summed reward, so preferences, the adapter and sortLabel must already be set when its
 * response arrives.
 */
package com.talrevia.mapsdk

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.mitetix.nstation.ui.activity.BenefitsReceivedActivity
import com.mitetix.nstation.ui.activity.RequestActivity
import com.mitetix.nstation.ui.control.ChipButtons
import java.util.Locale
import org.json.JSONObject

internal class OfferwallFragment : Fragment() {
    /**
     * Replaced on each showLoadingDialog call, then dismissed by that call's response callback or
     * by onDestroy if it is still showing.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Assigned in onViewCreated from the shared CampaignPresenter.instance; initViews, onResume
     * and onDestroy read it and assume it is set.
     */
    private lateinit var campaignProvider: CampaignPresenter

    /**
     * Items from "camp" whose campaignType is not 4; a new list is created on each successful
     * response, so references taken earlier keep the old items.
     */
    var otherList = ArrayList<CampaignItem>()

    /**
     * cpsList takes type-4 items from "camp"; houseList and houseCpsList split the items from
     * "housemd" by the same type-4 test.
     */
    var cpsList = ArrayList<CampaignItem>()
    var houseList = ArrayList<CampaignItem>()
    var houseCpsList = ArrayList<CampaignItem>()

    // Views
    var offerAdapter: CampaignAdapter2? = null
    private lateinit var ivRequest: ImageView
    lateinit var ivTop: ImageView
    private lateinit var tabLayout: TabLayout
    lateinit var chipButtons: ChipButtons
    private lateinit var llErrorRefresh: LinearLayout
    private lateinit var tvErrorCode: TextView
    private lateinit var tvRewardButton: TextView

    // Preferences
    lateinit var preferences: SharedPreferences
    /**
     * Read from PREFER_BENEFITS_DISPLAY_TYPE in initViews; it picks which coins TextView receives
     * the reward total.
     */
    private var displayType = 0

    // Sort variables
    var sortLabel: String? = null

    /**
     * Set only when initViews builds the bottom sheet, which happens for the default display type;
     * tvCoinsValue comes from the fragment layout instead.
     */
    private var tvPopupCoinsValue: TextView? = null
    private var tvCoinsValue: TextView? = null

    /**
     * Returns without doing anything when detached. It shows a progress dialog and cancelling that
     * dialog finishes the host activity. It then requests campaigns for the SIM operator name and
     * handles the result in the callback.
     */
    fun showLoadingDialog() {
        if (context == null) return

        // Show custom loading indicator using Dialog
        loadingDialog = Dialog(requireContext()).apply {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(ProgressBar(this@OfferwallFragment.context))
            setCanceledOnTouchOutside(false)
            setOnCancelListener { requireActivity().finish() }
            show()
        }

        // Uses the same preference file that onViewCreated stores in preferences.
        val sharedPreferences = requireContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        val campaignApi = CampaignApi(sharedPreferences)

        val telephonyManager = context!!
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val operator = telephonyManager.simOperatorName
        Logger3.debug("getSimOperatorName operator:", operator)
        campaignApi.requestCampaigns(operator!!) { success, response: Any ->
            if (!success) {
                Logger3.error("NStationFragment", "getLists error : $response")
                loadingDialog!!.dismiss()
                llErrorRefresh.visibility = View.VISIBLE
                tvRewardButton.setOnClickListener {
                    if (offerAdapter != null) showLoadingDialog()
                }

                // A response such as "java.io.IOException: timeout" contains "Exception:", so the
                // text before the first colon is shown: "java.io.IOException". A response such as
                // 500 shows "Error Code : 500".
                tvErrorCode.text = if (response.toString().contains("Exception:")) {
                    response.toString().split(":")[0]
                } else {
                    "Error Code : $response"
                }
                return@requestCampaigns
            }

            // Success hides the error panel and starts four empty lists, so items from an earlier
            // load never mix in.
            llErrorRefresh.visibility = View.GONE
            otherList = ArrayList()
            cpsList = ArrayList()
            houseList = ArrayList()
            houseCpsList = ArrayList()

            // priceUnit is taken from the first kept item, checking "camp" before "housemd".
            // totalReward sums the rewards of every kept item from both arrays.
            var priceUnit: String? = null
            var totalReward = 0.0

            // Any exception stops parsing, but the items added before it are still shown. For
            // example, if the response is not a JSONObject, the cast fails and all lists stay
            // empty.
            var err: Exception? = null
            try {
                val jsonRoot = response as JSONObject
                val jsonArray = jsonRoot.optJSONArray("camp")
                // -1 is passed to parseCampaign when the key is absent.
                val adType = jsonRoot.optInt("adtype", -1)
                val rewardType = jsonRoot.optInt("rewardtype", -1)
                val priceDecimal = jsonRoot.optInt("pricedecimal", -1)
                val noticeContent = jsonRoot.optString("noticecontents", "null")
                // The decimal count is stored here and read back below by formatPrice, with -1
                // when the response gives none.
                val editor = preferences.edit()
                editor.putInt("PREFER_PRICE_DECIMAL", priceDecimal).apply()
                editor.putString("PREFER_NOTICE_CONTENTS", noticeContent).apply()

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val rowObject = jsonArray.getJSONObject(i)
                        // Rows skipped here add nothing to totalReward.
                        if (isNotTargeted(rowObject)) continue
                        val item = CampaignPresenter.parseCampaign(rowObject, adType, rewardType)

                        // Type 4 goes to the cps list; every other type goes to otherList.
                        if (item.campaignType != 4) {
                            otherList.add(item)
                        } else {
                            cpsList.add(item)
                        }
                        totalReward += item.reward
                        if (priceUnit == null) priceUnit = item.priceUnit
                    }
                }

                // "housemd" is optional; without it both house lists stay empty.
                if (jsonRoot.has("housemd")) {
                    val jsonArray4HouseMd = jsonRoot.optJSONArray("housemd")
                    if (jsonArray4HouseMd != null && jsonArray4HouseMd.length() > 0) {
                        for (i in 0 until jsonArray4HouseMd.length()) {
                            val rowObject4HouseMd = jsonArray4HouseMd.getJSONObject(i)
                            if (isNotTargeted(rowObject4HouseMd)) continue
                            val item4HouseMd = CampaignPresenter.parseCampaign(rowObject4HouseMd, adType, rewardType)

                            if (item4HouseMd.campaignType != 4) {
                                houseList.add(item4HouseMd)
                            } else {
                                houseCpsList.add(item4HouseMd)
                            }
                            totalReward += item4HouseMd.reward
                            if (priceUnit == null) priceUnit = item4HouseMd.priceUnit
                        }
                    }
                }
            } catch (e: Exception) {
                err = e
            }

            if (err != null) {
                if (Logger3.enabled) Log.w("MLog NStationFragment", "getLists", err)
            }

            Logger3.debug("NStationFragment", "otherList.size:" + otherList.size + " / cpsList.size:" + cpsList.size)
            // This is true only when both non-type-4 lists are empty and at least one type-4 list
            // has items. Example: "camp" holds two type-4 rows and there is no "housemd": other 0,
            // house 0, cps 2, so the result is true and the adapter receives cpsList and an empty
            // houseCpsList. If a single non-type-4 item exists, the type-4 items are not passed to
            // the adapter.
            val isCpsCategory = otherList.isEmpty() && houseList.isEmpty() && (cpsList.isNotEmpty() || houseCpsList.isNotEmpty())
            val list = if (isCpsCategory) cpsList else otherList
            // This local houseList hides the field for the rest of the callback.
            val houseList = if (isCpsCategory) houseCpsList else houseList
            // sortLabel is assigned in initViews before NStationUtils.initialize receives this
            // method.
            offerAdapter!!.setData(list, houseList, chipButtons.chipButtonType, sortLabel!!)

            val popupCoinsValue = NStationUtils.formatPrice(
                preferences.getInt("PREFER_PRICE_DECIMAL", -1),
                totalReward
            )
            // The default display type writes into the bottom-sheet popup; any other type writes
            // into the inline panel.
            val textView = if (displayType == NStationSdk.DISPLAY_TYPE_DEFAULT) tvPopupCoinsValue else tvCoinsValue
            // The result is the formatted total and the unit joined by a space, formatted with the
            // Korean locale.
            textView!!.text = String
                .format(Locale.KOREA, "%s %s", popupCoinsValue, priceUnit)

            loadingDialog!!.dismiss()
        }
    }

    /**
     * Asks for info with requestInfo; here only a failure is handled, by logging it.
     */
    private fun fetchInitialLists() {
        val sharedPreferences = requireContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        val campaignApi = CampaignApi(sharedPreferences)

        campaignApi.requestInfo { result: Boolean, response: Any ->
            if (!result) {
                Logger3.error("NStationFragment", "getLists error : $response")
            }
        }
    }

    /**
     * Returns true when an app listed in "detargetpackage" is installed, or when
     * "targetpackage" is given and none of its apps is installed.
     */
    private fun isNotTargeted(rowObject: JSONObject): Boolean {
        // 1. 대상이 아닌 경우
        if (rowObject.has("detargetpackage")) {
            // getJSONArray and the String cast below throw on malformed entries. The caller's try
            // block catches these and stops parsing there.
            val pkgArray = rowObject.getJSONArray("detargetpackage")
            for (i in 0 until pkgArray.length()) {
                val pm = requireContext().packageManager
                if (NStationUtils.isInstalled(pm, pkgArray[i] as String)) {
                    Logger3.debug(
                        "NStationFragment", "isNotTarget campid : " + rowObject.optInt("campid", -1)
                                + " / detargetpackage" + pkgArray[i]
                    )
                    return true
                }
            }
        }

        // 2. 대상자인 경우
        if (!rowObject.has("targetpackage")) {
            return false
        }

        val pkgArray = rowObject.getJSONArray("targetpackage")
        // An empty targetpackage array counts as having no restriction.
        if (pkgArray.length() < 1) {
            return false
        }

        // Example: targetpackage ["a","b"] with only "b" installed sets matched, so the row is
        // kept. With neither installed, the method returns true and the row is skipped.
        var matched = false
        for (i in 0 until pkgArray.length()) {
            val pm = requireContext().packageManager
            if (NStationUtils.isInstalled(pm, pkgArray[i] as String)) {
                // 2-2. targetpackage 목록중 하나라도 설치되어 있어야 함. 없으면 target이 아님
                matched = true
            }
        }
        if (matched) {
            return false
        }

        Logger3.debug(
            "NStationFragment", "isNotTarget campid : " + rowObject.optInt("campid", -1)
                    + " / targetpackage" + pkgArray
        )
        return true
    }

    /**
     * Built with this fragment, registered in onViewCreated and unregistered in onDestroyView.
     */
    private val refreshReceiver: BroadcastReceiver = RefreshReceiver(this)

    /**
     * Needs preferences and campaignProvider to be set first; onViewCreated calls it either
     * directly or from the privacy popup callback.
     */
    private fun initViews(view: View) {
        // Header action buttons
        val tvTitle = activity?.findViewById<TextView>(R.id.tv_ns_title)
        // The request icon belongs to the host activity and is only wired up when that activity
        // has tv_ns_title.
        if (tvTitle != null) {
            ivRequest = requireActivity().findViewById(R.id.iv_inquiry)
            ivRequest.visibility = View.VISIBLE
            ivRequest.setOnClickListener {
                val intent = Intent(context, RequestActivity::class.java)
                requireContext().startActivity(intent)
            }
        }

        // View binding
        tabLayout = view.findViewById(R.id.tabs)
        val vLine = view.findViewById<View>(R.id.v_line)
        chipButtons = view.findViewById(R.id.chip_srv)
        val llSort = view.findViewById<LinearLayout>(R.id.ll_sort)
        val tvSort = view.findViewById<TextView>(R.id.tv_sort)
        val clCanReceiveBenefits = view.findViewById<ConstraintLayout>(R.id.cl_can_receive_benefits)
        tvCoinsValue = view.findViewById(R.id.tv_coins_value)
        val llBenefitsReceived = view.findViewById<LinearLayout>(R.id.ll_benefits_received);
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(context)
        llErrorRefresh = view.findViewById(R.id.ll_error_refresh)
        tvErrorCode = view.findViewById(R.id.tv_error_code)
        tvRewardButton = view.findViewById(R.id.tv_reward_button)

        // The adapter must exist before any campaign response arrives, because the callback
        // dereferences offerAdapter.
        offerAdapter = CampaignAdapter2(requireContext(), campaignProvider)

        // Both flags default to true when they are unset.
        val purchaseVisible = preferences.getBoolean("PREFER_PURCHASE_BENEFITS_VISIBILITY", true)
        val categoryVisible = preferences.getBoolean("PREFER_CATEGORY_VISIBILITY", true);

        if (purchaseVisible) {
            vLine.visibility = View.VISIBLE
            tabLayout.visibility = View.VISIBLE
            tabLayout.addOnTabSelectedListener(TabSelectListener(this, categoryVisible))
        } else {
            vLine.visibility = View.GONE
            tabLayout.visibility = View.GONE
        }

        if (categoryVisible) {
            chipButtons.visibility = View.VISIBLE
            // Setup chip filter
            chipButtons.setChipSelected(ChipType.ENTIRE)
            chipButtons.setOnChipButtonClick { type: ChipType ->
                if (offerAdapter != null) {
                    offerAdapter!!.filterByType(type)
                }
            }
            // The ExchangeHolder header is installed only when the chips are shown.
            offerAdapter!!.headerHolder = ExchangeHolder(this)
        } else {
            chipButtons.visibility = View.GONE
        }

        sortLabel = getString(R.string.ns_sort_init)
        tvSort.text = sortLabel
        llSort.setOnClickListener {
            val sortText = tvSort.text
            // The label cycles according to the current text: init → high → low → init. Any other
            // text resets to init.
            sortLabel = when (sortText) {
                getString(R.string.ns_sort_init) -> {
                    getString(R.string.ns_sort_high)
                }

                getString(R.string.ns_sort_high) -> {
                    getString(R.string.ns_sort_low)
                }

                else -> {
                    getString(R.string.ns_sort_init)
                }
            }
            tvSort.text = sortLabel
            offerAdapter!!.sortCampaigns(sortLabel!!)
            // Chip filtering applies only on the first tab; every other tab is shown as ENTIRE
            // after a re-sort.
            val type = if (tabLayout.selectedTabPosition == 0) chipButtons.chipButtonType else ChipType.ENTIRE
            offerAdapter!!.filterByType(type)
            offerAdapter!!.notifyDataSetChanged()
        }

        // Setup benefits button
        llBenefitsReceived.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    context,
                    BenefitsReceivedActivity::class.java
                )
            )
        }

        // Select a view to be displayed according to the setting
        val displayTypeDefault = NStationSdk.DISPLAY_TYPE_DEFAULT
        // A non-default display type shows the inline benefits panel; the default type uses the
        // bottom sheet below instead.
        val displayTypeR = preferences.getInt("PREFER_BENEFITS_DISPLAY_TYPE", displayTypeDefault)
        if (displayTypeR != displayTypeDefault) {
            clCanReceiveBenefits.visibility = View.VISIBLE
        } else {
            clCanReceiveBenefits.visibility = View.GONE
        }

        rvList.adapter = offerAdapter
        ivTop = view.findViewById(R.id.iv_top)

        displayType = preferences.getInt("PREFER_BENEFITS_DISPLAY_TYPE", displayTypeDefault)
        if (displayType == displayTypeDefault) {
            // The sheet is shown immediately, before any data arrives; the response callback fills
            // its coins text later.
            val dialog = BottomSheetDialog(requireContext(), R.style.ShoppingList_BottomSheetDialog)
            dialog.setContentView(R.layout.dialog_can_receive_benefits)
            tvPopupCoinsValue = dialog.findViewById(R.id.tv_popup_coins_value)
            val ivClose = dialog.findViewById<View>(R.id.iv_close)!!
            ivClose.setOnClickListener { v: View? -> dialog.dismiss() }
            dialog.show()
        }

        // ivTop
        ivTop.setOnClickListener { v: View? ->
            rvList.scrollToPosition(0)
            // The button hides itself after jumping to the top; ScrollListener receives this
            // fragment.
            ivTop.visibility = View.GONE
        }
        rvList.addOnScrollListener(ScrollListener(this))

        // Campaign loading starts through this callback rather than by a direct call from here.
        NStationUtils.initialize(context) { this.showLoadingDialog() }

        fetchInitialLists()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.frag_n_station, container, false)
    }

    override fun onDestroyView() {
        // Unregisters the receiver that onViewCreated registered on the same context.
        requireContext().unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter's receiver is released first; a loading dialog that is still showing is
        // dismissed after super.onDestroy.
        campaignProvider.unregisterReceiver()
        super.onDestroy()
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both pageType and campaignProvider.init are set again on every resume, as well as in
        // onViewCreated.
        Constants.pageType = PageType.OFFERWALL
        val context = requireContext()
        campaignProvider.init(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger3.debug("NStationFragment", "onViewCreated")
        Constants.pageType = PageType.OFFERWALL
        // Creates the shared presenter on first use; later fragments reuse the same instance.
        if (CampaignPresenter.instance == null) {
            CampaignPresenter.instance = CampaignPresenter()
        }
        campaignProvider = CampaignPresenter.instance!!
        campaignProvider.init(requireContext())
        // One receiver handles both the refresh action and the update action.
        val filter = IntentFilter(Constants.ACTION_CAMPAIGN_REFRESH)
        filter.addAction(Constants.ACTION_CAMPAIGN_UPDATE)
        // The receiver listens for both the refresh and the update actions and is registered as
        // not exported.
        ContextCompat.registerReceiver(requireContext(), refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        val sharedPreferences = requireContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        // Must be assigned before initViews, the response callback or the privacy check below
        // reads preferences.
        preferences = sharedPreferences

        // If privacy popup is enabled and agreement is not given, show popup
        val privacyPopupVisibility = preferences.getBoolean("PREFER_PRIVACY_POPUP", false)
        val privacyAgreement = preferences.getBoolean("PREFER_PRIVACY_AGREE", false)
        // When the popup applies, initViews runs only from its callback, and the return prevents a
        // second call below.
        if (privacyPopupVisibility && !privacyAgreement) {
            val popup = PrivacyPopup(requireContext()) {
                initViews(view)
            }

            popup.show()
            return
        }

        initViews(view)
    }

    companion object {
        /**
         * Returns the lateinit chipButtons, which is assigned only once initViews has run.
         */
        fun getChipButtons(fragment: OfferwallFragment): ChipButtons = fragment.chipButtons
    }
}

/*
 * Shows the user's received benefits, filtered by a time period and a benefit kind, loaded from a
 * remote endpoint. onCreate reads display preferences from the "NStationSDK" shared preferences,
 * binds views, wires the two pickers, attaches the adapter and starts the first load. Every
 * selection goes through updateTerm, which works out a date range and calls requestRewardList.
 * requestRewardList shows a blocking progress dialog and sends a GET through CampaignApi, and its
 * listener either fills the adapter or shows the empty message. The current filters exist only as
 * the text of tvPeriod and tvBenefitsKind, so each text must match a resource string exactly to be
 * recognised.
 */
package com.mitetix.nstation.ui.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrevia.mapsdk.BenefitItem
import com.talrevia.mapsdk.BenefitsAdapter
import com.talrevia.mapsdk.CampaignApi
import com.talrevia.mapsdk.Constants
import com.talrevia.mapsdk.RadioSelectDialog
import com.talrevia.mapsdk.RadioSelectListener
import com.talrevia.mapsdk.R
import com.talrevia.mapsdk.ResponseListener
import com.talrevia.mapsdk.Logger3
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class BenefitsReceivedActivity : AppCompatActivity() {

    /**
     * Its displayed text is the current kind filter; requestRewardList maps that text to the
     * reward type it sends.
     */
    lateinit var tvBenefitsKind : TextView

    lateinit var tvTerm : TextView

    lateinit var rvList: RecyclerView

    lateinit var tvNoReceiveBenefits : TextView

    /**
     * Its displayed text is the current period; updateTerm compares it against the three period
     * strings to pick the date range.
     */
    lateinit var tvPeriod : TextView

    lateinit var benefitsAdapter : BenefitsAdapter

    /**
     * Replaced with a new list on each successful response, then handed to the adapter.
     */
    lateinit var list : ArrayList<BenefitItem>

    /**
     * Holds the progress dialog of the latest request; each requestRewardList call assigns a new
     * one, and the response listener dismisses it.
     */
    lateinit var dialog : Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_benefit_received)
        val sharedPreference = getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        // Defaults to false, so the RadioSelectDialog picker is used unless the system dialog is asked for.
        val systemDialog: Boolean = sharedPreference.getBoolean("PREFER_SYSTEM_DIALOG", false)

        // The footer is shown unless this preference has been set to false.
        val footerVisibility: Boolean = sharedPreference.getBoolean("PREFER_FOOTER_VISIBILITY", true)

        val backButton: View = findViewById(R.id.iv_back)
        backButton.setOnClickListener {
            finish()
        }
        val titleTextView: TextView = findViewById(R.id.tv_ns_title)
        val llBenefitsKind : LinearLayout = findViewById(R.id.ll_benefits_kind)
        tvBenefitsKind = findViewById(R.id.tv_benefits_kind)
        tvTerm = findViewById(R.id.tv_term)
        rvList = findViewById(R.id.rv_list)
        tvNoReceiveBenefits = findViewById(R.id.tv_no_receive_benefits)
        val footerLayout: View = findViewById(R.id.i_footer)
        val llPeriod : LinearLayout = findViewById(R.id.ll_period)
        tvPeriod = findViewById(R.id.tv_period)
        footerLayout.visibility = if (footerVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
        titleTextView.text = getString(R.string.ns_benefits_received)
        // The current choice is preselected by matching tvPeriod's text against periodList; if
        // nothing matches, indexOf returns -1 and the system dialog opens with no item checked.
        llPeriod.setOnClickListener { view ->
            val periodList : Array<String> = arrayOf(
                getString(R.string.ns_recently_week1),
                getString(R.string.ns_recently_month1),
                getString(R.string.ns_recently_month3)
            )
            if (systemDialog) {
                AlertDialog.Builder(this).setTitle(getString(R.string.ns_term))
                    .setSingleChoiceItems(
                        periodList, periodList.toMutableList().indexOf(tvPeriod.text.toString())
                    ) { dialog, which ->
                        val selectedPeriod = periodList[which]
                        tvPeriod.text = selectedPeriod
                        // Reloads with the new period while keeping the current kind filter.
                        updateTerm(selectedPeriod)
                        dialog.dismiss()

                    }
                    .show()
            } else {
                // The custom picker gets the current label to preselect; its listener updates the
                // label and reloads the same way as the system dialog.
                RadioSelectDialog(this, getString(R.string.ns_term), periodList, tvPeriod.text.toString(), RadioSelectListener { period ->
                    tvPeriod.text = period!!
                    updateTerm(period)
                }).show()
            }
        }


        // When this preference is false the kind row is hidden, and the label's layout text alone
        // decides the reward type on every request.
        val pbKind = sharedPreference.getBoolean("PREFER_PURCHASE_BENEFITS_VISIBILITY", true)
        if(pbKind){
            llBenefitsKind.visibility = View.VISIBLE
            llBenefitsKind.setOnClickListener { view ->
                val kindList : Array<String> = arrayOf(
                    getString(R.string.ns_breakdown_all),
                    getString(R.string.ns_participation_benefits),
                    getString(R.string.ns_purchase_benefits)
                )
                if (systemDialog) {
                    AlertDialog.Builder(this).setTitle(getString(R.string.ns_benefits))
                        .setSingleChoiceItems(
                            kindList,
                            kindList.toMutableList().indexOf(tvBenefitsKind.text.toString())
                        ) { dialog, which ->
                            val selectedKind = kindList[which]
                            tvBenefitsKind.text = selectedKind
                            // Reloads with the period still shown, so both filters apply to the
                            // new request.
                            updateTerm(tvPeriod.text.toString())
                            dialog.dismiss()
                        }.show()
                } else {
                    RadioSelectDialog(this, getString(R.string.ns_benefits), kindList, tvBenefitsKind.text.toString(), RadioSelectListener { kind ->
                        tvBenefitsKind.text = kind!!
                        updateTerm(tvPeriod.text.toString())
                    }).show()
                }
            }
        }else{
            llBenefitsKind.visibility = View.GONE
        }


        rvList.layoutManager = LinearLayoutManager(this)
        benefitsAdapter = BenefitsAdapter()
        rvList.adapter = benefitsAdapter

        // Initial load uses the period text the layout gives tvPeriod; if that matches none of the
        // three strings, the calendar is not moved and both start and end are today.
        updateTerm(tvPeriod.text.toString())
    }

    /**
     * Derives the range from the current time. For the one-month label the calendar goes back one
     * month, so the start is the same day of the previous month. Each end is formatted twice: as
     * yyyyMMdd for the request and as yyyy-MM-dd for the on-screen term.
     */
    fun updateTerm(period: String) {
        val endDate = Date()
        val locale = Locale.KOREA
        val sdfValue =SimpleDateFormat("yyyyMMdd", locale)
        val cal = Calendar.getInstance()
        if(period == getString(R.string.ns_recently_week1)){
            // Moving WEEK_OF_MONTH back by one shifts the date back seven days.
            cal.add(Calendar.WEEK_OF_MONTH, -1)
        }else if (period == getString(R.string.ns_recently_month1)) {
            cal.add(Calendar.MONTH, -1)
        }else if (period == getString(R.string.ns_recently_month3)) {
            cal.add(Calendar.MONTH, -3)
        }

        val startDateString = sdfValue.format(cal.time)
        val endDateString = sdfValue.format(endDate)

        requestRewardList(startDateString, endDateString)


        val sdf =SimpleDateFormat("yyyy-MM-dd", locale)
        val startDt = sdf.format(cal.time)
        val endDt = sdf.format(endDate)
        tvTerm.text = String.format("%s : %s ~ %s", getString(R.string.ns_term), startDt, endDt)
    }

    /**
     * The kind label maps to 0 for all and 1 for participation; any other text, including the
     * purchase label, maps to 2.
     */
    fun requestRewardList(sDateStr: String, eDateStr: String){
        val rewardType : Int
        if(tvBenefitsKind.text.toString() == getString(R.string.ns_breakdown_all)){
            rewardType = 0
        }else if(tvBenefitsKind.text.toString() == getString(R.string.ns_participation_benefits)){
            rewardType = 1
        }else{
            rewardType = 2
        }

        dialog = Dialog(this@BenefitsReceivedActivity)
        // A transparent background leaves only the spinner visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(ProgressBar(this@BenefitsReceivedActivity))
        dialog.setCanceledOnTouchOutside(false)
        // Touches outside do not cancel, but a cancel such as the back button closes the whole
        // screen, not just the request.
        dialog.setOnCancelListener { finish() }
        dialog.show()

        val sharedPreference = getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        val campaignApi = CampaignApi(sharedPreference)
        val listener = ResponseListener { success, obj ->
            dialog.dismiss()
            // On failure the error is logged and the empty message replaces the list.
            if (!success) {
                Logger3.error("BenefitsReceivedActivity", "getRewardList error obj : $obj")
                tvNoReceiveBenefits.visibility = View.VISIBLE
                rvList.visibility = View.GONE
                return@ResponseListener
            }

            list = arrayListOf()
            try{
                val json = JSONObject(obj.toString())
                // A missing or empty "reward" array, or any parse exception, falls through to the
                // empty state below.
                val dataArray = json.optJSONArray("reward")
                if (dataArray != null) {
                    if (dataArray.length() > 0) {
                        for (i in 0 until dataArray.length()) {
                            val dataObject = dataArray.getJSONObject(i)
                            list.add(BenefitItem().apply {
                                // Missing fields take defaults: -1 for campid and bm, an empty
                                // string for the text fields and 0.0 for rewardprice.
                                campId = dataObject.optInt("campid", -1)
                                name = dataObject.optString("name", "")
                                rewardPrice = dataObject.optDouble("rewardprice", 0.0)
                                rewardMark = dataObject.optString("rewardmark", "")
                                rewardDate = dataObject.optString("rewarddate", "")
                                bm = dataObject.optInt("bm", -1)
                            })
                        }

                        // The adapter's items are replaced as a whole, so the full refresh redraws
                        // every row.
                        benefitsAdapter.items = list
                        benefitsAdapter.notifyDataSetChanged()
                        tvNoReceiveBenefits.visibility = View.GONE
                        rvList.visibility = View.VISIBLE
                        return@ResponseListener
                    }
                }

            } catch (e : Exception){
                e.printStackTrace()
            }
            // Reached when the array is null or empty or when parsing threw.
            tvNoReceiveBenefits.visibility = View.VISIBLE
            rvList.visibility = View.GONE
        }
        // The endpoint is the partner base URL joined with the benefits path.
        campaignApi.url = campaignApi.partnerUrl + Constants.BENEFITS_PATH
        campaignApi.method = "GET"
        campaignApi.callback = listener
        // All parameters must be put before campaignApi.send() sends the request.
        campaignApi.params.put("userid", campaignApi.userId)
        campaignApi.params.put("mkey", campaignApi.mkey)
        campaignApi.params.put("mckey", campaignApi.mckey)
        // "all" sends no reward type
        if (rewardType != 0) {
            campaignApi.params.put("rewardtype", rewardType)
        }
        // Both dates use the yyyyMMdd form built in updateTerm.
        campaignApi.params.put("sdate", sDateStr)
        campaignApi.params.put("edate", eDateStr)
        campaignApi.send()
    }
}

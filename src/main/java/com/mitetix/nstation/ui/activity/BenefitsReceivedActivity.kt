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
import com.talrevia.mapsdk.Dt1
import com.talrevia.mapsdk.Ms1
import com.talrevia.mapsdk.Qs1
import com.talrevia.mapsdk.YM0
import com.talrevia.mapsdk.Yr1
import com.talrevia.mapsdk.Zr1
import com.talrevia.mapsdk.Zt1
import com.talrevia.mapsdk.gt1
import com.talrevia.mapsdk.zt1
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Lists rewards received in a chosen period, optionally filtered by kind. Both filters are read
 * back from the labels' text, so the labels hold the only selection state.
 */
class BenefitsReceivedActivity : AppCompatActivity() {

    lateinit var tvBenefitsKind : TextView

    lateinit var tvTerm : TextView

    lateinit var rvList: RecyclerView

    lateinit var tvNoReceiveBenefits : TextView

    lateinit var tvPeriod : TextView

    lateinit var benefitsAdapter : zt1

    lateinit var list : ArrayList<Yr1>

    lateinit var dialog : Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(YM0.f.activity_benefit_received)
        val sharedPreference = getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        // Defaults to false, so the gt1 picker is used unless the system dialog is asked for.
        val systemDialog: Boolean = sharedPreference.getBoolean("PREFER_SYSTEM_DIALOG", false)

        val footerVisibility: Boolean = sharedPreference.getBoolean("PREFER_FOOTER_VISIBILITY", true)

        val backButton: View = findViewById(YM0.e.iv_back)
        backButton.setOnClickListener {
            finish()
        }
        val titleTextView: TextView = findViewById(YM0.e.tv_ns_title)
        val llBenefitsKind : LinearLayout = findViewById(YM0.e.ll_benefits_kind)
        tvBenefitsKind = findViewById(YM0.e.tv_benefits_kind)
        tvTerm = findViewById(YM0.e.tv_term)
        rvList = findViewById(YM0.e.rv_list)
        tvNoReceiveBenefits = findViewById(YM0.e.tv_no_receive_benefits)
        val footerLayout: View = findViewById(YM0.e.i_footer)
        val llPeriod : LinearLayout = findViewById(YM0.e.ll_period)
        tvPeriod = findViewById(YM0.e.tv_period)
        footerLayout.visibility = if (footerVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
        titleTextView.text = getString(YM0.g.ns_benefits_received)
        llPeriod.setOnClickListener { view ->
            val periodList : Array<String> = arrayOf(
                getString(YM0.g.ns_recently_week1),
                getString(YM0.g.ns_recently_month1),
                getString(YM0.g.ns_recently_month3)
            )
            // indexOf yields -1 when the label text matches none of the options, so no item starts
            // checked.
            if (systemDialog) {
                AlertDialog.Builder(this).setTitle(getString(YM0.g.ns_term))
                    .setSingleChoiceItems(
                        periodList, periodList.toMutableList().indexOf(tvPeriod.text.toString())
                    ) { dialog, which ->
                        val selectedPeriod = periodList[which]
                        tvPeriod.text = selectedPeriod
                        updateTerm(selectedPeriod)
                        dialog.dismiss()

                    }
                    .show()
            } else {
                // period!! throws if the picker hands back null.
                gt1(this, getString(YM0.g.ns_term), periodList, tvPeriod.text.toString(), Qs1 { period ->
                    tvPeriod.text = period!!
                    updateTerm(period)
                }).show()
            }
        }


        // When this row is hidden, the kind label keeps its initial text, and requestRewardList
        // still maps that text to a reward type.
        val pbKind = sharedPreference.getBoolean("PREFER_PURCHASE_BENEFITS_VISIBILITY", true)
        if(pbKind){
            llBenefitsKind.visibility = View.VISIBLE
            llBenefitsKind.setOnClickListener { view ->
                val kindList : Array<String> = arrayOf(
                    getString(YM0.g.ns_breakdown_all),
                    getString(YM0.g.ns_participation_benefits),
                    getString(YM0.g.ns_purchase_benefits)
                )
                if (systemDialog) {
                    AlertDialog.Builder(this).setTitle(getString(YM0.g.ns_benefits))
                        .setSingleChoiceItems(
                            kindList,
                            kindList.toMutableList().indexOf(tvBenefitsKind.text.toString())
                        ) { dialog, which ->
                            val selectedKind = kindList[which]
                            tvBenefitsKind.text = selectedKind
                            // Changing the kind fetches again with the period already shown.
                            updateTerm(tvPeriod.text.toString())
                            dialog.dismiss()
                        }.show()
                } else {
                    gt1(this, getString(YM0.g.ns_benefits), kindList, tvBenefitsKind.text.toString(), Qs1 { kind ->
                        tvBenefitsKind.text = kind!!
                        updateTerm(tvPeriod.text.toString())
                    }).show()
                }
            }
        }else{
            llBenefitsKind.visibility = View.GONE
        }


        rvList.layoutManager = LinearLayoutManager(this)
        benefitsAdapter = zt1()
        rvList.adapter = benefitsAdapter

        // Runs after the adapter is assigned because the response listener writes to
        // benefitsAdapter.
        updateTerm(tvPeriod.text.toString())
    }

    fun updateTerm(period: String) {
        val endDate = Date()
        val locale = Locale.KOREA
        val sdfValue =SimpleDateFormat("yyyyMMdd", locale)
        val cal = Calendar.getInstance()
        // Matching compares against localized strings. Text that matches none leaves cal at now,
        // so start and end fall on the same day.
        if(period == getString(YM0.g.ns_recently_week1)){
            // Subtracting one WEEK_OF_MONTH moves back seven days.
            cal.add(Calendar.WEEK_OF_MONTH, -1)
        }else if (period == getString(YM0.g.ns_recently_month1)) {
            // Calendar.add clamps to the target month's last day when the current day doesn't
            // exist in that month.
            cal.add(Calendar.MONTH, -1)
        }else if (period == getString(YM0.g.ns_recently_month3)) {
            cal.add(Calendar.MONTH, -3)
        }

        // The request uses yyyyMMdd, while the label below shows the same two instants as
        // yyyy-MM-dd.
        val startDateString = sdfValue.format(cal.time)
        val endDateString = sdfValue.format(endDate)

        requestRewardList(startDateString, endDateString)


        val sdf =SimpleDateFormat("yyyy-MM-dd", locale)
        val startDt = sdf.format(cal.time)
        val endDt = sdf.format(endDate)
        tvTerm.text = String.format("%s : %s ~ %s", getString(YM0.g.ns_term), startDt, endDt)
    }

    fun requestRewardList(sDateStr: String, eDateStr: String){
        val rewardType : Int
        if(tvBenefitsKind.text.toString() == getString(YM0.g.ns_breakdown_all)){
            rewardType = 0
        }else if(tvBenefitsKind.text.toString() == getString(YM0.g.ns_participation_benefits)){
            rewardType = 1
        }else{
            rewardType = 2
        }

        dialog = Dialog(this@BenefitsReceivedActivity)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(ProgressBar(this@BenefitsReceivedActivity))
        dialog.setCanceledOnTouchOutside(false)
        // Touching outside can't cancel, so only back cancels, and that closes the screen instead
        // of leaving it without data.
        dialog.setOnCancelListener { finish() }
        dialog.show()

        val sharedPreference = getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        val campaignApi = Ms1(sharedPreference)
        // The progress dialog is dismissed first on every path.
        val listener = Zr1 { success, obj ->
            dialog.dismiss()
            if (!success) {
                Zt1.c("BenefitsReceivedActivity", "getRewardList error obj : $obj")
                tvNoReceiveBenefits.visibility = View.VISIBLE
                rvList.visibility = View.GONE
                return@Zr1
            }

            // Replaced, not appended, so each response swaps the adapter's data completely.
            list = arrayListOf()
            // A missing or empty "reward" array, or a parse failure partway through, ends in the
            // empty-state view. Items parsed before an exception are dropped.
            try{
                val json = JSONObject(obj.toString())
                val dataArray = json.optJSONArray("reward")
                if (dataArray != null) {
                    if (dataArray.length() > 0) {
                        for (i in 0 until dataArray.length()) {
                            val dataObject = dataArray.getJSONObject(i)
                            list.add(Yr1().apply {
                                // Missing numbers default to -1 or 0.0 and missing text to empty
                                // strings.
                                c = dataObject.optInt("campid", -1)
                                f = dataObject.optString("name", "")
                                l = dataObject.optDouble("rewardprice", 0.0)
                                m = dataObject.optString("rewardmark", "")
                                r = dataObject.optString("rewarddate", "")
                                d = dataObject.optInt("bm", -1)
                            })
                        }

                        benefitsAdapter.a = list
                        benefitsAdapter.notifyDataSetChanged()
                        tvNoReceiveBenefits.visibility = View.GONE
                        rvList.visibility = View.VISIBLE
                        return@Zr1
                    }
                }

            } catch (e : Exception){
                e.printStackTrace()
            }
            tvNoReceiveBenefits.visibility = View.VISIBLE
            rvList.visibility = View.GONE
        }
        campaignApi.a = campaignApi.n + Dt1.b
        campaignApi.c = "GET"
        campaignApi.l = listener
        // All parameters must be put before campaignApi.a() sends the request.
        campaignApi.b.put("userid", campaignApi.f)
        campaignApi.b.put("mkey", campaignApi.d)
        campaignApi.b.put("mckey", campaignApi.e)
        // "all" sends no reward type
        if (rewardType != 0) {
            campaignApi.b.put("rewardtype", rewardType)
        }
        campaignApi.b.put("sdate", sDateStr)
        campaignApi.b.put("edate", eDateStr)
        campaignApi.a()
    }
}

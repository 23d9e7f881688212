package com.mitetix.nstation.ui.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.talrevia.mapsdk.Dt1
import com.talrevia.mapsdk.Ms1
import com.talrevia.mapsdk.R
import com.talrevia.mapsdk.Zr1
import com.talrevia.mapsdk.Zt1
import com.talrevia.mapsdk.nu1
import com.talrevia.mapsdk.wt1
import com.talrevia.mapsdk.ys1
import com.mitetix.nstation.model.Campaign
import java.util.Locale

class DetailActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences
    private lateinit var campController: wt1
    private lateinit var campaign: Campaign
    private lateinit var joinButton: TextView

    val resultReceiver = ys1(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        prefs = this.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        val showFooter = prefs.getBoolean("PREFER_FOOTER_VISIBILITY", true)
        campaign = IntentCompat.getParcelableExtra(intent, Dt1.k, Campaign::class.java)!!

        if (wt1.i == null) {
            wt1.i = wt1()
        }
        campController = wt1.i!!
        campController.g(this)

        Zt1.a("DetailActivity", "CampParcelable data : $campaign")

        findViewById<TextView>(R.id.tv_ns_title).setText(R.string.nstation_title)

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val imageDetail = findViewById<ImageView>(R.id.iv_detail)
        val imageIcon = findViewById<ImageView>(R.id.iv_icon)
        val textName = findViewById<TextView>(R.id.tv_name)
        val subName = findViewById<TextView>(R.id.tv_sub_name)
        findViewById<View>(R.id.i_footer).visibility =
           if (showFooter) View.VISIBLE else View.GONE
        imageIcon.visibility = View.GONE

        // Prefer the detail image, then the regular image, else show the icon instead
        if (campaign.creatives[0].detailImageUrl!!.isNotEmpty()){
            Glide.with(this).load(campaign.creatives[0].detailImageUrl).into(imageDetail)
        }else if(campaign.creatives[0].imageUrl!!.isNotEmpty()){
            Glide.with(this).load(campaign.creatives[0].imageUrl).into(imageDetail)
        }else{
            imageDetail.visibility = View.GONE
            imageIcon.visibility = View.VISIBLE
            Glide.with(this).load(campaign.creatives[0].iconUrl).into(imageIcon)
        }

        textName.text = HtmlCompat.fromHtml(campaign.name!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        joinButton = findViewById(R.id.tv_join)

        val color = ContextCompat.getColor(this, R.color.nstationColorPrimary)


        val decimal = prefs.getInt("PREFER_PRICE_DECIMAL", -1)
        val priceF = nu1.a(decimal, campaign.returnValue)
        val priceNumF = String.format(Locale.KOREA, "%s%s", priceF, campaign.returnUnit)

        subName.text = HtmlCompat.fromHtml(campaign.returnName +
            "<font color=\"" + color + "\"> <big> <b>" + priceNumF + "<b> <big> </font>"
, HtmlCompat.FROM_HTML_MODE_LEGACY)

        joinButton.text = campaign.joinText

        val howText = findViewById<TextView>(R.id.tv_how_participate)
        howText.text = HtmlCompat.fromHtml(campaign.participationGuide!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        val join_desc: String? = prefs.getString("PREFER_NOTICE_CONTENTS", null)
        val joinDesc = findViewById<TextView>(R.id.tv_join_desc)
        joinDesc.text = HtmlCompat.fromHtml(join_desc!!
                                , HtmlCompat.FROM_HTML_MODE_LEGACY)

        requestView()


        ContextCompat.registerReceiver(
            this, resultReceiver, IntentFilter(Dt1.o),
            ContextCompat.RECEIVER_EXPORTED
        )

    }


    // Requests the campaign's view info; campaigns of join type 0 then get a join click handler
    private fun requestView() {
        val api = Ms1(prefs)
        val camp = campaign
        val cKey = camp.campId
        val ctvId = camp.creatives[0].ctvId
        val listener = Zr1 { isSuccess, response ->
            if (!isSuccess) {
                Zt1.c("DetailActivity", "getView error")
            }
            try {
                if (camp.joinType == 0) {
                    joinButton.setOnClickListener(View.OnClickListener {
                        campController.c = {
                            showParticipationButton()

                            sendBroadcast(
                                Intent().setAction(Dt1.n)
                            )
                        }
                        campController.d = { httpCode: Int, key: String ->
                            showAccumulateButton(key)
                        }
                        campController.n(camp)
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        api.a = api.m + "/view"
        api.c = "GET"
        api.l = listener
        api.b.put("mkey", api.d)
        api.b.put("mckey", api.e)
        api.b.put("userid", api.f)
        api.b.put("campid", cKey)
        api.b.put("ctvid", ctvId)
        api.a()
    }

    private fun showAccumulateButton(key: String) {
        joinButton.setText(R.string.ns_accumulate)
        joinButton.setOnClickListener(View.OnClickListener {
            campController.d(campaign.campId, key)
        })
    }

    private fun showParticipationButton() {
        joinButton.setText(R.string.ns_participation_check)
        joinButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                campController.o(campaign, this@DetailActivity)
            }
        })
    }

    override fun onDestroy() {
        unregisterReceiver(resultReceiver)
        campController.r()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        campController.g(this)
    }

}

/*
 * Shows one campaign passed in the launch intent: images, name, reward line, participation guide
 * and a notice stored in shared preferences. It then asks the server for the campaign's view
 * record. When that request answers, campaigns of join type 0 get a join button handler that sets
 * two callbacks on the shared CampaignPresenter and calls participate. Those callbacks switch the
 * same button to a participation check state or to an accumulate state, so the button's text and
 * click action depend on which callback fired last. A close receiver is registered in onCreate and
 * unregistered in onDestroy, and the presenter gets init with this activity in both onCreate and
 * onResume.
 */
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
import com.talrevia.mapsdk.CampaignApi
import com.talrevia.mapsdk.CampaignPresenter
import com.talrevia.mapsdk.Constants
import com.talrevia.mapsdk.DetailCloseReceiver
import com.talrevia.mapsdk.R
import com.talrevia.mapsdk.ResponseListener
import com.talrevia.mapsdk.Logger3
import com.talrevia.mapsdk.NStationUtils
import com.mitetix.nstation.model.Campaign
import java.util.Locale

class DetailActivity : AppCompatActivity() {

    /**
     * Settings file opened in onCreate; the screen reads footer, price and notice values from it,
     * and requestView hands it to CampaignApi.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * The process-wide presenter instance, created on first use in onCreate.
     */
    private lateinit var campController: CampaignPresenter
    private lateinit var campaign: Campaign
    /**
     * The single action button; requestView, showParticipationButton and showAccumulateButton each
     * rewrite its click listener, and the last two also change its text.
     */
    private lateinit var joinButton: TextView

    /**
     * Built with this activity when the field is initialised; it is registered at the end of
     * onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    val resultReceiver = DetailCloseReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        prefs = this.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        // The footer is shown when this preference was never stored.
        val showFooter = prefs.getBoolean("PREFER_FOOTER_VISIBILITY", true)
        // The campaign extra is required; if it is missing, the assertion throws before any view
        // is filled.
        campaign = IntentCompat.getParcelableExtra(intent, Constants.EXTRA_CAMPAIGN, Campaign::class.java)!!

        // Creates the shared presenter only if no earlier screen has; all later screens reuse it,
        // including the callbacks stored on it.
        if (CampaignPresenter.instance == null) {
            CampaignPresenter.instance = CampaignPresenter()
        }
        campController = CampaignPresenter.instance!!
        // init receives this activity here and again in onResume.
        campController.init(this)

        Logger3.debug("DetailActivity", "CampParcelable data : $campaign")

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
        // The icon starts hidden and is only shown in the fallback branch below.
        imageIcon.visibility = View.GONE

        // Prefer the detail image, then the regular image, else show the icon instead
        if (campaign.creatives[0].detailImageUrl!!.isNotEmpty()){
            // Only the first creative is read anywhere on this screen, so the list needs at least
            // one entry.
            Glide.with(this).load(campaign.creatives[0].detailImageUrl).into(imageDetail)
        }else if(campaign.creatives[0].imageUrl!!.isNotEmpty()){
            Glide.with(this).load(campaign.creatives[0].imageUrl).into(imageDetail)
        }else{
            // Neither image URL has text, so the large image is removed from the layout and the
            // icon takes its place.
            imageDetail.visibility = View.GONE
            imageIcon.visibility = View.VISIBLE
            Glide.with(this).load(campaign.creatives[0].iconUrl).into(imageIcon)
        }

        // The name may carry HTML markup, which legacy mode renders as styled text.
        textName.text = HtmlCompat.fromHtml(campaign.name!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        joinButton = findViewById(R.id.tv_join)

        // Resolved to a packed color int, which is written into the font tag below as its decimal
        // text.
        val color = ContextCompat.getColor(this, R.color.nstationColorPrimary)


        // Holds -1 when the preference is absent; formatPrice receives it unchanged along with the
        // return value.
        val decimal = prefs.getInt("PREFER_PRICE_DECIMAL", -1)
        val priceF = NStationUtils.formatPrice(decimal, campaign.returnValue)
        // Joins the formatted price and the unit with no space, so price text "1,000" and unit "P"
        // give "1,000P".
        val priceNumF = String.format(Locale.KOREA, "%s%s", priceF, campaign.returnUnit)

        // The reward name is followed by the price in the primary color, made larger and bold.
        subName.text = HtmlCompat.fromHtml(campaign.returnName +
            "<font color=\"" + color + "\"> <big> <b>" + priceNumF + "<b> <big> </font>"
, HtmlCompat.FROM_HTML_MODE_LEGACY)

        joinButton.text = campaign.joinText

        val howText = findViewById<TextView>(R.id.tv_how_participate)
        howText.text = HtmlCompat.fromHtml(campaign.participationGuide!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Read with no default, so the notice must already be stored before this screen opens.
        val join_desc: String? = prefs.getString("PREFER_NOTICE_CONTENTS", null)
        val joinDesc = findViewById<TextView>(R.id.tv_join_desc)
        joinDesc.text = HtmlCompat.fromHtml(join_desc!!
                                , HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Called after joinButton is assigned, because the response listener sets the button's
        // click handler.
        requestView()


        // The exported flag lets close broadcasts from other apps reach this receiver as well.
        ContextCompat.registerReceiver(
            this, resultReceiver, IntentFilter(Constants.ACTION_CAMPAIGN_CLOSE),
            ContextCompat.RECEIVER_EXPORTED
        )

    }


    // Requests the campaign's view info; campaigns of join type 0 then get a join click handler
    private fun requestView() {
        // The request is built by filling in this object's url, method, callback and params, and
        // is sent once at the end.
        val api = CampaignApi(prefs)
        val camp = campaign
        val cKey = camp.campId
        val ctvId = camp.creatives[0].ctvId
        // Runs when the view request completes. A failure is only logged, and the join handler is
        // installed whether or not the request succeeded.
        val listener = ResponseListener { isSuccess, response ->
            if (!isSuccess) {
                Logger3.error("DetailActivity", "getView error")
            }
            try {
                // For any other join type, this screen gives the button no click handler.
                if (camp.joinType == 0) {
                    joinButton.setOnClickListener(View.OnClickListener {
                        // Both presenter callbacks are set again on every click, just before
                        // participate, replacing whatever another screen left on the shared
                        // instance. On join, the button becomes the participation check and the
                        // campaign update broadcast is sent.
                        campController.joinListener = {
                            showParticipationButton()

                            sendBroadcast(
                                Intent().setAction(Constants.ACTION_CAMPAIGN_UPDATE)
                            )
                        }
                        // The key from the response is kept by the accumulate button and later
                        // passed to requestReward; the HTTP code is ignored.
                        campController.responseCallback = { httpCode: Int, key: String ->
                            showAccumulateButton(key)
                        }
                        campController.participate(camp)
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A GET to the base URL plus /view that sends the media keys, user id, campaign id and
        // first creative id.
        api.url = api.baseUrl + "/view"
        api.method = "GET"
        api.callback = listener
        api.params.put("mkey", api.mkey)
        api.params.put("mckey", api.mckey)
        api.params.put("userid", api.userId)
        api.params.put("campid", cKey)
        api.params.put("ctvid", ctvId)
        api.send()
    }

    /**
     * Turns the button into reward collection; each click calls requestReward with this campaign's
     * id and the given key, so repeated clicks send repeated requests.
     */
    private fun showAccumulateButton(key: String) {
        joinButton.setText(R.string.ns_accumulate)
        joinButton.setOnClickListener(View.OnClickListener {
            campController.requestReward(campaign.campId, key)
        })
    }

    /**
     * Turns the button into the participation check; a click opens the presenter's launch dialog
     * for this campaign over this activity.
     */
    private fun showParticipationButton() {
        joinButton.setText(R.string.ns_participation_check)
        joinButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                campController.showLaunchDialog(campaign, this@DetailActivity)
            }
        })
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate; unregistering a receiver that is not
        // registered throws, so this relies on onCreate having reached its end.
        unregisterReceiver(resultReceiver)
        campController.unregisterReceiver()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the presenter again each time the screen returns to the
        // foreground.
        campController.init(this)
    }

}

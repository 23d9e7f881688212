/*
 * Wraps AdCarouselPagerView with a title, an optional link to NStationActivity and an error block
 * with a refresh button. init wires the pager's click listener to a DetailLauncher and its swipe
 * listener to impression recording, which requests each campaign's impression at most once per
 * view instance through viewedIds. setList and setError switch between the pager and the error
 * block, so only one of them is shown after either call.
 */
package com.mitetix.nstation.ui.control

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talrevia.mapsdk.R.id as Id
import com.talrevia.mapsdk.R.layout as Layout
import com.talrevia.mapsdk.CampaignApi
import com.talrevia.mapsdk.CampaignItem
import com.talrevia.mapsdk.Constants
import com.talrevia.mapsdk.DetailLauncher
import com.talrevia.mapsdk.ListUtil
import com.talrevia.mapsdk.Logger3
import com.mitetix.nstation.model.CampaignMedia
import com.mitetix.nstation.ui.activity.NStationActivity

class AdCarouselView : RelativeLayout {

    /**
     * Campaign ids whose impression was already requested; kept only in memory, so a new view
     * starts empty.
     */
    private val viewedIds = ArrayList<Int>()

    private lateinit var adCarouselPagerView: AdCarouselPagerView
    private lateinit var lnMore : LinearLayout
    private lateinit var tvTitle : TextView
    private lateinit var llErrorRefresh: LinearLayout
    private lateinit var tvErrorCode : TextView
    private lateinit var tvRewardButton : TextView

    constructor(context: Context?)
            : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    fun init() {
        inflate(context, Layout.view_ad_carousel, this)

        adCarouselPagerView = findViewById(Id.ad_carousel)

        val moreView = findViewById<TextView>(Id.tv_more)
        lnMore = findViewById(Id.ln_more)
        tvTitle = findViewById(Id.tv_ns_title)

        llErrorRefresh = findViewById(Id.ll_error_refresh)
        tvErrorCode = findViewById(Id.tv_error_code)
        tvRewardButton = findViewById(Id.tv_reward_button)

        // 전면/NStation 노출 타입 판단
        val pref = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        // A missing key yields -1, which hides the link to NStationActivity; any value of 0 or
        // more shows it.
        val mckey: Int = pref.getInt("PREFER_MCKEY_OFFERWALL", -1)

        if(mckey > -1) {
            lnMore.visibility = View.VISIBLE
            lnMore.setOnClickListener {
                context.startActivity(Intent(context, NStationActivity::class.java))
            }
        } else {
            lnMore.visibility = View.GONE
        }

        // 아이템 클릭 이벤트
        adCarouselPagerView.setOnItemClick(DetailLauncher(this))

        // 아이템 스와이프 이벤트
        adCarouselPagerView.setOnItemSwipe { position ->
            adCarouselPagerView.list[position]?.let {campaignItem ->
                if(!viewedIds.contains(campaignItem.campaignId)) {
                    // The id is added before the request is made, so a failed request is not
                    // retried on a later swipe to the same item.
                    viewedIds.add(campaignItem.campaignId)
                    recordImpression(campaignItem)
                }
            }

        }

    }

    // 캠페인 임프레션 기록
    private fun recordImpression(item: CampaignItem) {
        val pref = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        val api = CampaignApi(pref)
        // The impression uses the campaign id and the ctvId of the first entry in the item's media
        // list, read through ListUtil.
        api.requestCampaign(
            item.campaignId,
            ListUtil[item.mediaList, 0].ctvId) { result, response ->
            if(!result) {
                // A failure is only logged; nothing is shown to the user.
                Logger3.error("NStationFragment", "getImp error : $response")
            }
        }

    }

    fun setError(code: String) {
        // INVISIBLE rather than GONE keeps the pager's space in the layout while the error block
        // is shown.
        adCarouselPagerView.setVisibility(INVISIBLE)
        llErrorRefresh.setVisibility(VISIBLE)

        tvRewardButton.setOnClickListener {
            // The button only broadcasts the refresh action; loading data again is left to
            // whatever receives it.
            context.sendBroadcast(Intent().setAction(Constants.ACTION_CAMPAIGN_REFRESH))
        }
        tvErrorCode.text = code
    }

    fun setList(camps: ArrayList<CampaignItem>) {
        adCarouselPagerView.setVisibility(VISIBLE)
        // Hides any earlier error block, reversing what setError showed.
        llErrorRefresh.setVisibility(GONE)
        adCarouselPagerView.setList(camps)
    }

    // 가격단위 변경
    fun setPriceDecimal(priceDecimal : Int){
        adCarouselPagerView.setPriceDecimal(priceDecimal)
    }

    // 타이틀 설정
    fun setTitleText(text : String?){
        tvTitle.text = text
    }
}

/*
 * Binds campaign items into recycled ad cards, loading each card's icon and image with Glide and
 * sending taps by the item's clickType. Type 1 copies the item into a Campaign and starts
 * DetailActivity through the listener. Any other type goes to bindCampaign, which rewires the card
 * in stages through the presenter: joining, then a launch dialog, then a reward request from the
 * CTA button. The presenter's joinListener and responseCallback are single shared fields, so each
 * new assignment replaces the one before.
 */
package com.talrevia.mapsdk

import android.app.Activity
import com.mitetix.nstation.model.Campaign
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mitetix.nstation.ui.activity.DetailActivity
import java.util.Locale

class CampaignAdapter(private val context: Context, private val presenter: CampaignPresenter) : RecyclerView.Adapter<AdViewHolder>() {


    /**
     * Passed with each item's rewardAmount to NStationUtils.formatPrice when the reward text is
     * built.
     */
    var currencyUnit: Int = 0
    var ratio: Float = 0.toFloat()
    /**
     * Read once when the adapter is created; 0, the default when the key is absent, hides the app
     * icon row on every card.
     */
    private val appIconResId: Int
    /**
     * Must be set, and must be a DetailLauncher, before any card is tapped, because openCampaign
     * casts it with !!.
     */
    var listener: CampaignListener? = null
    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    var items: ArrayList<CampaignItem>? = ArrayList()


    init {
        val pref = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
        appIconResId = pref.getInt("PREFER_APP_ICON", 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad_image, parent, false)
        return AdViewHolder(view)
    }

    /**
     * The click lambdas read adapterPosition when tapped rather than when bound, so they follow
     * the item if it moves in the list.
     */
    override fun onBindViewHolder(holder: AdViewHolder, position: Int) {
        if (items!![holder.adapterPosition] != null) {

            holder.emptyView.visibility = View.GONE

            holder.container.setOnClickListener {
                openCampaign(items!![holder.adapterPosition], holder)
            }

            val constraintSet = ConstraintSet()
            constraintSet.clone(holder.constraintLayout)

            holder.ctaButton.text = items!![position].ctaText
            // Holders are recycled, so colour, background and enabled state are reset here in case
            // a previous bind changed them.
            holder.rewardText.setTextColor(ContextCompat.getColor(context, R.color.nstationColorPrimary))
            holder.ctaContainer.background = null

            holder.container.isEnabled = true
            holder.ctaButton.isEnabled = true

            holder.ctaButton.background = ContextCompat.getDrawable(context, R.drawable.bg_cta_enable)

            holder.ctaButton.setOnClickListener { openCampaign(items!![holder.adapterPosition], holder) }

            holder.titleText.text = items!![position].title

            holder.descriptionText.text = items!![position].description

            val rewardValue: String = NStationUtils.formatPrice(currencyUnit, items!![position].rewardAmount)
            // For example, a formatted value of "100" with rewardUnit "P" gives "+100P".
            holder.rewardText.text = String.format(Locale.KOREA, "+%s%s", rewardValue, items!![position].rewardUnit)

            // Only the first media entry is used, so mediaList must hold at least one entry.
            Glide.with(context)
                    .load(items!![position].mediaList[0].iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iconImage)


            if (appIconResId > 0) {
                holder.appIconLayout.visibility = View.VISIBLE
                holder.appIconImage.setImageResource(appIconResId);
            } else {
                holder.appIconLayout.visibility = View.GONE
            }


            Glide.with(context)
                    .load(items!![position].mediaList[0].imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.adImage)

            // A listener holding this holder and adapter is added to the content layout on each
            // bind.
            holder.contentLayout.viewTreeObserver.addOnGlobalLayoutListener(LayoutAdjustListener(holder, this))

        } else {

            // Shows the placeholder state for an absent item: a grey image, with the icon, logo,
            // reward and CTA hidden.
            holder.adImage.setBackgroundColor(ContextCompat.getColor(context, R.color.disable_image_background))
            holder.adImage.setImageResource(0)
            holder.iconImage.visibility = View.GONE
            holder.logoView.visibility = View.GONE
            holder.descriptionText.textAlignment = View.TEXT_ALIGNMENT_CENTER

            holder.emptyView.visibility = View.VISIBLE

            holder.rewardText.visibility = View.GONE
            holder.ctaContainer.visibility = View.GONE
            holder.ctaContainer.background = null
            // nothing more can be bound for a missing item
            throw NullPointerException()
        }
    }

    override fun getItemCount(): Int {
        return if (items != null) {
            items?.size!!
        } else {
            0
        }
    }

    /**
     * data must not be null; clickType 1 opens the detail screen, and every other value falls
     * through to bindCampaign.
     */
    fun openCampaign(data: CampaignItem?, holder: AdViewHolder) {
        when (data!!.clickType) {
            1 -> {
                //내부 클릭
                (listener!! as DetailLauncher).run {
                    // Fields are copied by position, with retentionSec passed as the named
                    // duration argument.
                    val campaign = Campaign(
                            data.adId,
                            data.advertiserId,
                            data.campaignId,
                            data.campaignType,
                            data.category,
                            data.title,
                            data.packageName,
                            data.rewardDesc,
                            data.description,
                            data.ctaText,
                            data.rewardAmount,
                            data.rewardUnit,
                            data.nstKey,
                            data.participateState,
                            data.mediaList,
                            data.landingType,
                            data.conversionType,
                            duration = data.retentionSec
                    )
                    val intent = Intent(host.context, DetailActivity::class.java)
                    intent.putExtra(Constants.EXTRA_CAMPAIGN, campaign)
                    host.context.startActivity(intent)
                }
            }
            else -> {
                //외부 링크, 딥링크 클릭
                listener!! as DetailLauncher
                bindCampaign(data, holder)
            }
        }
    }


    /**
     * Turns off CTA clicks until the launch dialog answers. A container tap first sets the
     * presenter callback and then opens the dialog, so the callback is already in place when the
     * dialog replies. context must be an Activity.
     */
    private fun bindItemClick(holder: AdViewHolder, campaign: Campaign) {
            holder.ctaContainer.isClickable = false
            holder.ctaButton.isClickable = false

        holder.container.setOnClickListener {
            // The response code is ignored; only the returned nstKey is kept for the reward
            // request.
            presenter.responseCallback = { code, nstKey ->
                bindCtaClick(holder, campaign, nstKey)
            }
            presenter.showLaunchDialog(campaign, context as Activity)
        }
    }

    private fun bindCtaClick(holder: AdViewHolder, campaign: Campaign, nstKey: String) {

        // setOnClickListener makes the button clickable again, undoing bindItemClick, and replaces
        // the listener set in onBindViewHolder.
        holder.ctaButton.setOnClickListener {
            presenter.requestReward(campaign.campId, nstKey)
        }
    }

    /**
     * Picks one of three paths. If participateState is 1, the CTA requests the reward at once with
     * the item's own nstKey. If the id is not yet joined, the card joins first. Otherwise the
     * launch dialog path is wired. For example, campaignId 42 with state 0 that is already in
     * joinedCampaignIds goes straight to bindItemClick.
     */
    fun bindCampaign(data: CampaignItem?, holder: AdViewHolder) {
        val joinedCampaignIds = presenter.joinedCampaignIds
        val campaign = Campaign(
                data!!.adId,
                data.advertiserId,
                data.campaignId,
                data.campaignType,
                data.category,
                data.title,
                data.packageName,
                data.rewardDesc,
                data.description,
                data.ctaText,
                data.rewardAmount,
                data.rewardUnit,
                data.nstKey,
                data.participateState,
                data.mediaList,
                data.landingType,
                data.conversionType,
                duration = data.retentionSec
        )
        if (data.participateState == 1) {
            bindCtaClick(holder, campaign, data.nstKey)
        } else {
            if (!joinedCampaignIds.contains(data.campaignId)) {
                // Both callbacks are set before participate is called, so they are ready when the
                // presenter reports back.
                presenter.joinListener = {
                    bindItemClick(holder, campaign)
                }
                presenter.responseCallback = { code, nst_key ->
                    bindCtaClick(holder, campaign, nst_key)
                }
                presenter.participate(campaign)
            } else {
                bindItemClick(holder, campaign)
            }

        }
    }

}

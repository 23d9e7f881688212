/*
 * Lists campaign rows in a RecyclerView, with an optional footer row at the end. setData stores
 * the source list and the house list, and sortCampaigns builds allCampaigns from them.
 * filterByType then chooses the subset held in displayList, and updateChipVisibility shows chips
 * for the join types still present. getItemCount, getItemViewType and onBindViewHolder all read
 * displayList. Bound rows switch their action button from participate to accumulate through
 * callbacks stored on the provider. The display preferences are read once, when the adapter is
 * built.
 */
package com.talrevia.mapsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitetix.nstation.model.Campaign
import com.mitetix.nstation.ui.activity.DetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.text.DecimalFormat
import java.util.Locale

class CampaignAdapter2(val context: Context, val provider: CampaignPresenter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The footer type is returned only for the extra position after the last campaign.
     */
    private val itemViewType = 1
    private val cpsViewType = 2
    private val footerViewType = 3

    /**
     * Holds the sorted source items with the house items placed among them. Under ChipType.ENTIRE,
     * displayList refers to this same instance, so a later sortCampaigns also changes what is
     * displayed.
     */
    private val allCampaigns = arrayListOf<CampaignItem>()

    private var sourceList = arrayListOf<CampaignItem>()
    private var houseList = arrayListOf<CampaignItem>()
    /**
     * Nullable but starts non-null; filterByType returns early on null, while every other reader
     * uses !!.
     */
    private var displayList: ArrayList<CampaignItem>? = arrayListOf()
    var selectedType: ChipType? = null
    var headerHolder: ExchangeHolder? = null

    /**
     * Campaign ids already sent to requestCampaignInfo, so each id is requested at most once per
     * adapter.
     */
    private val loggedKeys = arrayListOf<Int>()

    private val prefs = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE)
    private val listDisplayType =
        prefs.getInt("PREFER_LIST_DISPLAY_TYPE", NStationSdk.DISPLAY_TYPE_LIST)
    private val footerVisible = prefs.getBoolean("PREFER_FOOTER_VISIBILITY", true)
    /**
     * A value of 0 means no icon; onBindViewHolder shows cpsDivider and the icon only when this is
     * above 0.
     */
    private val appIconRes = prefs.getInt("PREFER_APP_ICON", 0)


    /**
     * AMOUNT sorts by reward, highest first: rewards 100 and 300 give -(100.compareTo(300)) = 1,
     * so 300 comes first. "ending" sorts by endDate ascending, "latest" sorts by startDate
     * descending, and any other key returns 0, which keeps the existing order.
     */
    private val SortComparator = { sortType: String, a: CampaignItem, b: CampaignItem ->
        when (sortType) {
            SortType.AMOUNT.key -> -a.reward.compareTo(b.reward)
            "ending" -> a.endDate.compareTo(b.endDate)
            "latest" -> -a.startDate.compareTo(b.startDate)
            else -> 0
        }
    }

    /**
     * Ascending housePosition makes the inserts in sortCampaigns happen from front to back, so
     * earlier inserts do not move the indexes meant for later ones.
     */
    private val houseOrderComparator = { a: CampaignItem, b: CampaignItem ->
        a.housePosition.compareTo(b.housePosition)
    }

    /**
     * Types are collected only on API N and above; below that the list stays empty.
     */
    private fun updateChipVisibility() {
        val availableTypes = arrayListOf<ChipType>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (displayList!!.any { it.visitCheck }) {
                availableTypes.add(ChipType.VISIT)
            }
            if (displayList!!.any { it.joinCheck }) {
                availableTypes.add(ChipType.JOIN)
            }
            if (displayList!!.any { it.quickJoinCheck }) {
                availableTypes.add(ChipType.QUICK_JOIN)
            }
            if (displayList!!.any { it.subscribeCheck }) {
                availableTypes.add(ChipType.SUBSCRIBE_SNS)
            }
        }

        headerHolder?.let {
            // With exactly one type available, the chips are left as they are; zero types still
            // passes an empty list.
            if (availableTypes.size != 1) {
                OfferwallFragment.getChipButtons(it.exchange).setChipVisibility(availableTypes)
            }
        }
    }

    /**
     * Builds a new CampaignApi for each call and takes the ctvId of the first media entry; only
     * failures are logged.
     */
    private fun requestCampaignInfo(campaign: CampaignItem) {
        val api = CampaignApi(context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE))
        val image = ListUtil[campaign.mediaList, 0].ctvId
        api.requestCampaign(campaign.campaignId, image) { success, result ->
            if (!success) {
                Logger3.error("NStationFragment", "getImp error : $result")
            }
        }
    }

    /**
     * selectedType is stored even when the method returns early. QUICK_JOIN keeps types 6, 7 and
     * 8, VISIT keeps 1, JOIN keeps 2 and 3, SUBSCRIBE_SNS keeps 5, and null gives an empty list.
     * Type 4 appears only under ENTIRE.
     */
    fun filterByType(type: ChipType?) {
        selectedType = type
        if (displayList == null) {
            return
        }

        displayList = when (type) {
            ChipType.ENTIRE -> allCampaigns
            ChipType.QUICK_JOIN -> allCampaigns.filter {
                it.campaignType == 7
                        || it.campaignType == 8
                        || it.campaignType == 6
            }
            ChipType.VISIT -> allCampaigns.filter { it.campaignType == 1 }
            ChipType.JOIN -> allCampaigns.filter {
                it.campaignType == 3
                        || it.campaignType == 2
            }
            ChipType.SUBSCRIBE_SNS -> allCampaigns.filter { it.campaignType == 5 }
            else -> arrayListOf()
        } as ArrayList<CampaignItem>
        notifyDataSetChanged()
    }

    /**
     * An empty displayList gives 0, so a footer never shows alone. Five campaigns with the footer
     * on give 6 rows, and the footer sits at position 5.
     */
    override fun getItemCount(): Int = when {
        displayList!!.size < 1 -> 0
        footerVisible -> displayList!!.size + 1
        else -> displayList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // The footer check must come first, because isCpsItem(displayList.size) would index past
        // the end of the list.
        if (footerVisible && position == displayList!!.size) return footerViewType
        return if (isCpsItem(position)) {
            cpsViewType
        } else {
            itemViewType
        }
    }

    /**
     * Clicking stores a responseCallback on the provider and then opens the launch dialog. When
     * the provider calls back with a key, the row switches to the accumulate button. The context
     * must be an Activity, or the cast fails.
     */
    private fun bindParticipateButton(vh: CampaignViewHolder, campParcelable: Campaign) {
        vh.actionButton.setText(R.string.ns_participation_check)
        vh.containerView.setOnClickListener {
            provider.responseCallback = { _, nstkey ->
                bindAccumulateButton(vh, campParcelable, nstkey)
            }
            provider.showLaunchDialog(campParcelable, context as Activity)
        }
    }

    /**
     * Replaces the row's click listener, so later taps request the reward with the campaign id and
     * the key.
     */
    private fun bindAccumulateButton(vh: CampaignViewHolder, campParcelable: Campaign, nstkey: String) {
        vh.actionButton.setText(R.string.ns_accumulate)
        vh.containerView.setOnClickListener {
            provider.requestReward(campParcelable.campId, nstkey)
        }
    }

    /**
     * Sorts sourceList in place and then inserts each house item at index housePosition - 1. For
     * example, [A,B,C] with X at 1 and Y at 3 becomes [X,A,B,C] and then [X,A,Y,B,C]. A position
     * of 0, or one past the current size plus 1, throws IndexOutOfBoundsException. This method
     * does not notify the RecyclerView.
     */
    fun sortCampaigns(sortType: String) {
        sourceList.sortWith { x, y -> SortComparator(sortType, x, y) }
        allCampaigns.clear()
        allCampaigns.addAll(sourceList)

        if (houseList.isNotEmpty()) {
            houseList.sortWith(houseOrderComparator)
            for (i in 0 until houseList.size) {
                val item = houseList[i]
                allCampaigns.add(item.housePosition - 1, item)
            }
        }
    }

    /**
     * The caller's list is kept by reference and sorted in place. The order matters: filterByType
     * reads the freshly built allCampaigns, and updateChipVisibility reads the displayList that
     * the filter produced.
     */
    fun setData(list: ArrayList<CampaignItem>, houseList: ArrayList<CampaignItem>,
                pt: ChipType?, sortType: String) {
        sourceList = list
        this.houseList = houseList
        sortCampaigns(sortType)

        filterByType(pt)
        updateChipVisibility()
        notifyDataSetChanged()
    }

    private fun isCpsItem(i: Int): Boolean {
        // Campaign type 4 marks a CPS row, which gets its own layout, image and price handling.
        return displayList!![i].campaignType == 4
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            return
        }

        val viewH = holder as CampaignViewHolder
        val item = displayList!![position]
        if (!loggedKeys.contains(item.campaignId)) {
            loggedKeys.add(item.campaignId)
            requestCampaignInfo(item)
        }

        // CPS rows and rows with an empty imageUrl show the rounded icon thumbnail. The large
        // image is shown only in list display mode with a non-empty imageUrl.
        val image = ListUtil[item.mediaList, 0]
        when {
            isCpsItem(position) -> {
                viewH.bigImage.visibility = View.GONE
                viewH.thumbnail.visibility = View.VISIBLE
                Glide.with(context).load(image.iconUrl)
                    .apply(RequestOptions().transform(RoundedCorners(20))).into(viewH.thumbnail)
            }
            listDisplayType == NStationSdk.DISPLAY_TYPE_LIST && image.imageUrl!!.isNotEmpty() -> {
                viewH.bigImage.visibility = View.VISIBLE
                Glide.with(context).load(image.imageUrl).into(GlideTarget(viewH))
                viewH.thumbnail.visibility = View.GONE
            }
            else -> {
                viewH.bigImage.visibility = View.GONE
                viewH.thumbnail.visibility = View.VISIBLE
                Glide.with(context).load(image.iconUrl)
                    .apply(RequestOptions().transform(RoundedCorners(20))).into(viewH.thumbnail)
            }
        }

        viewH.titleText.text = item.title
        // Unlike the other preferences, this one is re-read on every bind. A reward of 1234.56
        // shows as "1,234.6" with setting 1 and "1,235" with the default pattern.
        val rewardPriceDec = prefs.getInt("PREFER_PRICE_DECIMAL", -1)
        val dec = when (rewardPriceDec) {
            1 -> DecimalFormat("###,###.#")
            2 -> DecimalFormat("###,###.##")
            else -> DecimalFormat("###,###")
        }

        val priceStr = dec.format(item.reward)
        val priceText = String.format(Locale.KOREA, "%s %s", priceStr, item.rewardUnit)

        when {
            isCpsItem(position) -> {
                // CPS rows show the price with the won suffix and put the reward text on the
                // button. Other rows show the HTML description and the reward with a "+" prefix.
                viewH.priceText.text = String.format(Locale.KOREA, "%s%s",
                    dec.format(item.price), context.getString(R.string.ns_won))
                viewH.actionButton.text = priceText
            }
            else -> {
                viewH.priceText.text = HtmlCompat.fromHtml(item.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
                viewH.rateText!!.text = String.format(Locale.KOREA, "+%s", priceText)

                if (appIconRes > 0) {
                    viewH.cpsDivider!!.visibility = View.VISIBLE
                    viewH.cpsIcon!!.setImageResource(appIconRes)
                } else {
                    viewH.cpsDivider!!.visibility = View.GONE
                }
            }
        }

        // Copies the row's fields into the Campaign passed to the detail screen and the provider.
        val cp = Campaign(item.adId, item.advertiserId, item.campaignId, item.campaignType, item.category,
            item.title, item.packageName, item.rewardDesc, item.description, item.buttonText, item.reward,
            item.rewardUnit, item.nstKey, item.joinState, item.mediaList, item.landingType, item.conversionType,
            duration = item.retentionSec)

        val joinedIds = provider.joinedCampaignIds
        // joinState 1 goes straight to accumulate with the item's own nstKey. Ids the provider
        // already lists as joined get the participate button. Otherwise the row keeps its default
        // button, and CPS rows keep the reward text set above.
        when {
            item.joinState == 1 -> bindAccumulateButton(viewH, cp, item.nstKey)
            joinedIds.contains(item.campaignId) -> bindParticipateButton(viewH, cp)
            else -> {
                if (!isCpsItem(position)) {
                    viewH.actionButton.text = item.buttonText
                }
                viewH.containerView.setOnClickListener {
                    if (item.detailType == 1) {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra(Constants.EXTRA_CAMPAIGN, cp)
                        context.startActivity(intent)
                    } else {
                        // The provider holds one joinListener and one responseCallback at a time,
                        // so only the most recently clicked row receives the result.
                        provider.joinListener = { bindParticipateButton(viewH, cp) }
                        provider.responseCallback = { _, nstkey -> bindAccumulateButton(viewH, cp, nstkey) }
                        provider.participate(cp)
                    }
                }
            }
        }
    }

    /**
     * Any view type other than footer or CPS inflates the standard campaign layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        footerViewType -> FooterViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.footer_campaign, parent, false))
        cpsViewType -> CampaignViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_campaign_cps, parent, false))
        else -> CampaignViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_campaign, parent, false))
    }
}

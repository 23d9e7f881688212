package com.talrevia.mapsdk

import com.mitetix.nstation.model.CampaignMedia

/**
 * One row of the campaign list, as CampaignPresenter.parseCampaign reads it from the server. The
 * list adapters and the offerwall read some of the same values under their own names (below).
 * bm is the campaign type: 1 visit, 2 and 3 join, 4 purchase (CPS), 5 SNS subscribe, 6 to 8
 * quick join.
 */
class CampaignItem {
    var position: Int = -1
    var page: Int = -1
    var campId: Int = -1
    var bm: Int = -1
    var bmCheck: Int = -1
    var name: String = ""
    var detailPage: Int = -1
    var packageName: String = ""
    var joinDesc: String = ""
    var rewardDesc: String = ""
    var cta: String = ""
    var rewardPrice: Double = 0.0
    var priceMark: String = ""
    var cpsDcPrice: Int = -1
    var nstKey: String = ""
    var convFlag: Int = -1
    var orderSeq: Int = -1
    var browserType: Int = 1
    var retentionSec: Int = 30
    var ctvList: ArrayList<CampaignMedia> = arrayListOf()

    /** 0 not joined yet; 1 joined, with the reward waiting to be accumulated. */
    var joinState: Int = 0
    var startDate: String = ""
    var endDate: String = ""

    val adId: Int get() = position
    val advertiserId: Int get() = page
    val campaignId: Int get() = campId
    val campaignType: Int get() = bm
    val category: Int get() = bmCheck
    val title: String get() = name
    val description: String get() = joinDesc
    val buttonText: String get() = cta
    val ctaText: String get() = cta
    val reward: Double get() = rewardPrice
    val rewardAmount: Double get() = rewardPrice
    val rewardUnit: String get() = priceMark
    val priceUnit: String get() = priceMark
    val price: Int get() = cpsDcPrice
    val mediaList: ArrayList<CampaignMedia> get() = ctvList
    val landingType: Int get() = browserType
    val conversionType: Int get() = convFlag
    val detailType: Int get() = detailPage
    val clickType: Int get() = detailPage
    val participateState: Int get() = joinState
    val housePosition: Int get() = orderSeq

    val visitCheck: Boolean get() = bm == 1
    val joinCheck: Boolean get() = bm == 2 || bm == 3
    val quickJoinCheck: Boolean get() = bm == 6 || bm == 7 || bm == 8
    val subscribeCheck: Boolean get() = bm == 5
}

package com.talrevia.mapsdk

/**
 * Paths, broadcast actions and extras of the N Station module, and the page now showing.
 */
object Constants {
    @JvmField
    var pageType: PageType? = null

    /** Host set by SdkEntry.setCustomHost. */
    @JvmField
    var customHost: String? = null

    const val listPath = "/list"
    const val detailPath = "/view"
    const val CAMP_LIST_PATH = "/camplist"
    const val AGREE_CONTENTS_PATH = "/agreement"
    const val BENEFITS_PATH = "/benefits"
    const val AGENT_JOIN_PATH = "/agentjoin"

    const val OS_TYPE = "android"

    const val ACTION_CAMPAIGN_REFRESH = "com.mitetix.nstation.ACTION_CAMPAIGN_REFRESH"
    const val ACTION_CAMPAIGN_UPDATE = "com.mitetix.nstation.ACTION_CAMPAIGN_UPDATE"
    const val ACTION_CAMPAIGN_CLOSE = "com.mitetix.nstation.ACTION_CAMPAIGN_CLOSE"

    const val EXTRA_CAMPAIGN = "campaign"
}

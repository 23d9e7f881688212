package com.talrevia.mapsdk

/**
 * Which N Station page is showing; CampaignApi picks the offerwall or the carousel key from it.
 */
enum class PageType {
    OFFERWALL,
    CAROUSEL,
}

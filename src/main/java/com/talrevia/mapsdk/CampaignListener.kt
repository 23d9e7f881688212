package com.talrevia.mapsdk

/**
 * Handles clicks on the ad carousel's campaigns.
 */
interface CampaignListener

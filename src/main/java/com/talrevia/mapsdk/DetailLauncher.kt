package com.talrevia.mapsdk

import android.view.View

/**
 * Carousel click handling that opens campaigns from the view hosting the carousel.
 */
class DetailLauncher(val host: View) : CampaignListener

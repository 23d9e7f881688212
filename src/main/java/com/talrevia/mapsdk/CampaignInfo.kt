package com.talrevia.mapsdk

/**
 * A campaign the user can pick in the inquiry form: its id and the key its join went through.
 */
class CampaignInfo(val campId: Int, val joinMckey: Int)

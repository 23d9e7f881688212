/*
 * Holds the views of one campaign row, looked up once by id when the holder is created, so binding
 * can set them directly.
 */
package com.talrevia.mapsdk

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A campaign row (item_campaign or item_campaign_cps); the rate and CPS views exist only in
 * item_campaign.
 */
class CampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val containerView: View = view.findViewById(R.id.ll_campaign_container)
    val bigImage: ImageView = view.findViewById(R.id.iv_big_image)
    val thumbnail: ImageView = view.findViewById(R.id.iv_thumbnail)
    val titleText: TextView = view.findViewById(R.id.tv_title)
    val priceText: TextView = view.findViewById(R.id.tv_price)
    val actionButton: TextView = view.findViewById(R.id.tv_action_button)
    /**
     * Kotlin lets findViewById's null go into these nullable fields, whereas the non-null fields
     * above would throw on creation if their id were missing, so binders must null-check these
     * three.
     */
    val rateText: TextView? = view.findViewById(R.id.tv_rate)
    val cpsDivider: View? = view.findViewById(R.id.v_cps_divider)
    val cpsIcon: ImageView? = view.findViewById(R.id.iv_cps_icon)
}

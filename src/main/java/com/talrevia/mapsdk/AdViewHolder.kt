/*
 * Holds the views of one ad carousel page. Each view is looked up once, when the holder is made,
 * so binding a page reuses these references instead of searching the layout again.
 */
package com.talrevia.mapsdk

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * One page of the ad carousel (item_ad_image).
 */
class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Every id must exist in the item layout: findViewById returns null for a missing one, and
     * assigning null to these non-null properties makes construction throw.
     */
    val container: View = view.findViewById(R.id.fl_container)
    val constraintLayout: ConstraintLayout = view.findViewById(R.id.cl_ad_item)
    val adView: LinearLayout = view.findViewById(R.id.ll_ad_view)
    val adImage: ImageView = view.findViewById(R.id.iv_ad_image)
    val contentLayout: LinearLayout = view.findViewById(R.id.ll_content)
    val iconImage: ImageView = view.findViewById(R.id.iv_icon)
    val titleText: TextView = view.findViewById(R.id.tv_title)
    val descriptionText: TextView = view.findViewById(R.id.tv_description)
    val rewardText: TextView = view.findViewById(R.id.tv_reward)
    val ctaContainer: View = view.findViewById(R.id.fl_cta_container)
    val ctaButton: TextView = view.findViewById(R.id.tv_cta_button)
    val appIconLayout: View = view.findViewById(R.id.ll_app_icon)
    val appIconImage: ImageView = view.findViewById(R.id.iv_app_icon)
    val logoView: View = view.findViewById(R.id.iv_logo)
    val emptyView: View = view.findViewById(R.id.v_empty)
}

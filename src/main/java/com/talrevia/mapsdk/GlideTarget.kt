/*
 * Glide delivers the loaded banner to onResourceReady, which sets it as the row's big image.
 */
package com.talrevia.mapsdk

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Puts a loaded banner into a campaign row's big image.
 */
class GlideTarget(private val holder: CampaignViewHolder) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        holder.bigImage.setImageDrawable(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // The placeholder can be null, and setting it lets go of the cleared banner so the view
        // keeps no released drawable.
        holder.bigImage.setImageDrawable(placeholder)
    }
}

/*
 * Runs once after host.adView has been laid out: it unregisters itself first, then sets the view's
 * ConstraintLayout width from sizeHolder.ratio, clamped to the measured width.
 */
package com.talrevia.mapsdk

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class LayoutAdjustListener(
    val host: AdViewHolder,
    val sizeHolder: CampaignAdapter
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        host.adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // A ratio of 0 leaves the width unchanged; otherwise a ratio of 800 on a 600-pixel-wide
        // view is written back to the holder as 600 and used as the width.
        if (sizeHolder.ratio != 0F) {

            // Never wider than the laid-out view.
            if (sizeHolder.ratio > host.adView.width) {
                sizeHolder.ratio = host.adView.width.toFloat()
            }

            (host.adView.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = sizeHolder.ratio.toInt()
                host.adView.layoutParams = this
            }
        }
    }
}

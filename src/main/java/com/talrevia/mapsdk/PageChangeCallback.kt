package com.talrevia.mapsdk

import androidx.viewpager2.widget.ViewPager2
import com.mitetix.nstation.ui.control.AdCarouselPagerView

/**
 * Passes each page the carousel settles on to its swipe listener.
 */
class PageChangeCallback(private val pager: AdCarouselPagerView) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        pager.itemSwipeListener?.onItemSwipe(position)
    }
}

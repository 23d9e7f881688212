package com.talrevia.mapsdk

import android.view.View
import com.google.android.material.tabs.TabLayout

/**
 * Switches the offerwall between its tabs: the first shows the regular campaigns with the
 * category chips (when they are enabled), the second the purchase-benefit (CPS) campaigns.
 */
internal class TabSelectListener(
    private val fragment: OfferwallFragment,
    private val categoryVisible: Boolean,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        val adapter = fragment.offerAdapter ?: return
        val sortLabel = fragment.sortLabel ?: return
        if (tab.position == 0) {
            fragment.chipButtons.visibility = if (categoryVisible) View.VISIBLE else View.GONE
            adapter.setData(fragment.otherList, fragment.houseList, fragment.chipButtons.chipButtonType, sortLabel)
        } else {
            fragment.chipButtons.visibility = View.GONE
            adapter.setData(fragment.cpsList, fragment.houseCpsList, ChipType.ENTIRE, sortLabel)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}

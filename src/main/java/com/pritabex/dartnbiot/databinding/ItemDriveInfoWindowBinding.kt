package com.pritabex.dartnbiot.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pritabex.dartnbiot.R

/**
 * Binding of res/layout/item_drive_info_window.xml, written by hand in the form view binding
 * generates: the bubble a drive's ADAS marker shows on the map, with its title and distance lines.
 */
class ItemDriveInfoWindowBinding private constructor(
    val root: LinearLayout,
    val tvInfoTitle: TextView,
    val tvInfoDistance: TextView,
) {
    fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): ItemDriveInfoWindowBinding {
            val root = inflater.inflate(R.layout.item_drive_info_window, null, false) as LinearLayout
            return ItemDriveInfoWindowBinding(
                root,
                root.findViewById(R.id.tv_info_title),
                root.findViewById(R.id.tv_info_distance),
            )
        }

        // The name MyDriveDetailActivity inflates it by
        fun c(inflater: LayoutInflater) = inflate(inflater)
    }

    // The names MyDriveDetailActivity reads these views by
    val c: TextView get() = tvInfoDistance
    val d: TextView get() = tvInfoTitle
}

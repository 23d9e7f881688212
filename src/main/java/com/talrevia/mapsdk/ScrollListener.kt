package com.talrevia.mapsdk

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the scroll-to-top button once the first row has scrolled out of sight.
 */
internal class ScrollListener(private val fragment: OfferwallFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as LinearLayoutManager
        fragment.ivTop.visibility =
            if (manager.findFirstVisibleItemPosition() > 0) View.VISIBLE else View.GONE
    }
}

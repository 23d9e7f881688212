/*
 * Limits touch handling in the swipe-menu list so that, while a row's menu is open, only events
 * over that row reach the base handling. Rows for which isGroupExpanded is true ignore swipes,
 * presses and long presses.
 */
package com.pritabex.dartnbiot.presentation.history

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.pritabex.dartnbiot.ui.custom.swipe.SwipeMenuListView

class MapHistorySwipeListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwipeMenuListView(context, attrs) {

    override fun handleTouchEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Down events always pass through, whatever row they hit.
                super.handleTouchEvent(ev)
            }
            else -> {
                // Events that shouldHandleTouch accepts skip the row checks below.
                if (shouldHandleTouch(ev)) {
                    super.handleTouchEvent(ev)
                    return
                }

                // Only the row whose menu is currently open may receive the event.
                val position = pointToPosition(ev.x.toInt(), ev.y.toInt())
                if (isGroupExpanded(position)) return
                // pointToPosition gives -1 off any row; such a point, or an openedPosition of -1,
                // drops the event.
                if ((position == -1) or (openedPosition == -1)) return
                if (position != openedPosition) return

                super.handleTouchEvent(ev)
            }
        }
    }

    override fun onItemPressed(position: Int) {
        if (isGroupExpanded(position)) return
        super.onItemPressed(position)
    }

    override fun onItemLongPressed(position: Int) {
        if (isGroupExpanded(position)) return
        super.onItemLongPressed(position)
    }
}

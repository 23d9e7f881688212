package com.pritabex.dartnbiot.ui.custom.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.math.abs

/**
 * A list whose rows open a menu when swiped to the left and close it when swiped back to the right.
 * The row whose menu is open is [openedPosition] (-1 when none is open); a touch that starts on
 * another row closes it. A tap on a row goes to [onItemPressed], a held touch to
 * [onItemLongPressed].
 */
open class SwipeMenuListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ExpandableListView(context, attrs) {

    var openedPosition = -1
        private set

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var downPosition = -1
    private var isSwiping = false
    private var hasMoved = false
    private var isLongPressed = false
    private val longPressAction = Runnable {
        isLongPressed = true
        onItemLongPressed(downPosition)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        handleTouchEvent(ev)
        // While a row is being swiped the list itself does not scroll.
        return if (isSwiping) true else super.onTouchEvent(ev)
    }

    /** True while no menu is open or a swipe is under way: every event then belongs to the swipe. */
    fun shouldHandleTouch(ev: MotionEvent): Boolean = openedPosition == -1 || isSwiping

    open fun handleTouchEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downPosition = pointToPosition(ev.x.toInt(), ev.y.toInt())
                isSwiping = false
                hasMoved = false
                isLongPressed = false
                if (openedPosition != -1 && downPosition != openedPosition) openedPosition = -1
                if (downPosition != -1) {
                    postDelayed(longPressAction, ViewConfiguration.getLongPressTimeout().toLong())
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    hasMoved = true
                    removeCallbacks(longPressAction)
                }
                if (!isSwiping && downPosition != -1 && abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    isSwiping = true
                }
            }

            MotionEvent.ACTION_UP -> {
                removeCallbacks(longPressAction)
                val dx = ev.x - downX
                if (isSwiping) {
                    if (dx < 0) openedPosition = downPosition
                    else if (openedPosition == downPosition) openedPosition = -1
                } else if (!hasMoved && !isLongPressed && downPosition != -1) {
                    onItemPressed(downPosition)
                }
                isSwiping = false
            }

            MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(longPressAction)
                isSwiping = false
            }
        }
    }

    /** Called when a row is tapped; subclasses act on it. */
    open fun onItemPressed(position: Int) {
    }

    /** Called when a row is held; subclasses act on it. */
    open fun onItemLongPressed(position: Int) {
    }
}

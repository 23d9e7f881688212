/*
 * Bundles a changed flag with the main activity as a no-argument function; calling it shows the
 * black-box-changed toast only when the flag is true.
 */
package com.pritabex.dartnbiot.presentation.main

import com.pritabex.dartnbiot.R

/**
 * 연결된 블랙박스가 변경된 경우에만 안내 토스트를 표시한다.
 */
internal class BlackBoxChangedToast(
    private val changed: Boolean,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        showBlackBoxChangedToast()
    }

    private fun showBlackBoxChangedToast() {
        if (changed) {
            val msg = activity.getString(R.string.connected_black_box_changed)
            activity.showToast(msg, 0)
        }
    }
}

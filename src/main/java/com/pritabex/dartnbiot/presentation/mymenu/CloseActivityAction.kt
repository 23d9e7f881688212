/*
 * Closes the detail screen by calling finish on the activity.
 */
package com.pritabex.dartnbiot.presentation.mymenu

/**
 * 화면 닫기
 */
internal class CloseActivityAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}

/*
 * Ends the screen by calling finish on the activity, without setting a result.
 */
package com.pritabex.dartnbiot.presentation.mymenu

/**
 * 화면 종료
 */
internal class FinishActivityAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}

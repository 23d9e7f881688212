/*
 * Sets result code 995 before calling finish, so the result is set when the screen closes.
 */
package com.pritabex.dartnbiot.presentation.mymenu

/**
 * 결과와 함께 종료
 */
internal class FinishWithResultAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.setResult(995)
        activity.finish()
    }
}

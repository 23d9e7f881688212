/*
 * Starts the activity's charge check again when invoked.
 */
package com.pritabex.dartnbiot.presentation.mymenu

internal class RefreshAction(
    private val activity: MyMenuDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.runChargeCheck()
    }
}

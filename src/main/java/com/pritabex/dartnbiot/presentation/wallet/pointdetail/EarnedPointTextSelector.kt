/*
 * Function object returning a UsedPointItem's info.n() result, typed as Any.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

private object EarnedPointTextSelector : (UsedPointItem) -> Any {
    override operator fun invoke(it: UsedPointItem) = it.info.n()
}

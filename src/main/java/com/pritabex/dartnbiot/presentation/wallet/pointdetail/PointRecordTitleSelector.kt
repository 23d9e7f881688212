/*
 * Function object selecting an EarnedPointItem's info.A() result as Any.
 */
package com.pritabex.dartnbiot.presentation.wallet.pointdetail

private object PointRecordTitleSelector : (EarnedPointItem) -> Any {
    override fun invoke(it: EarnedPointItem) = it.info.A()
}

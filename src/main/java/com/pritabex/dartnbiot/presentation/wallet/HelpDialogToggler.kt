/*
 * Turns a Boolean into a tooltip request on the fragment's view model. With true, it builds six
 * help strings from the wallet's policy limits and periods and shows them as one help tooltip.
 * With false, it hides the tooltip.
 */
package com.pritabex.dartnbiot.presentation.wallet

import com.talrevia.mapsdk.QA0
import com.talrevia.mapsdk.WalletInfo
import com.talrevia.mapsdk.TooltipUiState
import com.talrevia.mapsdk.o50
import com.pritabex.dartnbiot.R

internal class HelpDialogToggler(
    private val walletInfo: WalletInfo?,
    private val fragment: WalletFragment
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        // When walletInfo or its policyInfo is null, nothing happens: the tooltip is neither shown nor
        // hidden.
        walletInfo?.policyInfo?.let {
            val viewablePeriodDataValue = it.viewablePeriodDay.toString()
            val maxDistancePerDrivingValue = QA0.a(it.maxDistancePerDriving)
            val maxDistancePerMonthValue = QA0.a(it.maxDistancePerMonth)
            val maxDistancePerYearValue = QA0.a(it.maxDistancePerYear)
            // Every value is formatted before the visible check, so it is computed even when the
            // call only hides the tooltip. requireContext throws if the fragment is not attached.
            val viewablePeriodMonthValueStr = o50.a(it.viewablePeriodMonth, fragment.requireContext())
            val pointAvailablePeriodValueStr = o50.a(it.pointAvailablePeriod, fragment.requireContext())
            if (visible) {
                // The strings follow wallet_help_1 to 6 in order. wallet_help_4 takes the month
                // limit and then the year limit, and wallet_help_5 takes no argument.
                fragment.viewModel.showTooltip(
                    TooltipUiState.Help(
                        listOf(
                            fragment.getString(
                                R.string.wallet_help_1,
                                viewablePeriodDataValue
                            ),
                            fragment.getString(R.string.wallet_help_2, viewablePeriodMonthValueStr),
                            fragment.getString(R.string.wallet_help_3, maxDistancePerDrivingValue),
                            fragment.getString(
                                R.string.wallet_help_4,
                                maxDistancePerMonthValue,
                                maxDistancePerYearValue
                            ),
                            fragment.getString(R.string.wallet_help_5),
                            fragment.getString(R.string.wallet_help_6, pointAvailablePeriodValueStr)
                        )
                    )
                )
            } else {
                fragment.viewModel.hideTooltip()
            }
        }
    }
}

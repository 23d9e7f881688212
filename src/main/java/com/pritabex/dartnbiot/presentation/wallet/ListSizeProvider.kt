/*
 * Reports the page count by reading the list size on each call.
 */
package com.pritabex.dartnbiot.presentation.wallet

internal class ListSizeProvider(
    private val pages: List<WalletEvent>
) : () -> Int {
    override fun invoke(): Int = pages.size
}

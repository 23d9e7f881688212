/*
 * Names the two ends of a list, top and bottom.
 */
package com.pritabex.dartnbiot.presentation.wallet

private enum class ListEdge { Top, Bottom }

/*
 * Single-method callback that gives an implementer a number as a string.
 */
package com.pritabex.dartnbiot.network.listener

interface ITelNumberClickListener {
    fun onTelNumberClick(number: String)
}

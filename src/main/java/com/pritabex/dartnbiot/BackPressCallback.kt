/*
 * Back-press callback, enabled from construction, whose empty handler makes back presses do
 * nothing.
 */
package com.pritabex.dartnbiot

import androidx.activity.OnBackPressedCallback

class BackPressCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
    }
}

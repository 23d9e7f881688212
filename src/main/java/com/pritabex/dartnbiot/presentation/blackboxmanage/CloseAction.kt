/*
 * Close callback that finishes the wrapped InputBarcodeActivity when invoked.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

class CloseAction(private val activity: InputBarcodeActivity) : () -> Unit {
    override fun invoke() { activity.finish() }
}
